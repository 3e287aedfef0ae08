/*
 * Shows each Menu in the inherited list by its caption in an item_text_menu_2 row, reusing a
 * OneViewHolder kept in the row's tag.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.xml.model.Menu;

import java.util.List;

public class OneViewAdapter extends MBaseAdapter {

	public OneViewAdapter(Context _context, List _list) {
		super(_context, _list);
	}

	/**
	 * A passed-in view is assumed to have been built here, since its tag is cast to OneViewHolder,
	 * and each list element must be a Menu.
	 */
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		OneViewHolder holder;
		if (converView == null) {
			holder = new OneViewHolder(this);
			converView = LayoutInflater.from(context).inflate(R.layout.item_text_menu_2, null);
			holder.textView = (TextView) converView
					.findViewById(R.id.Item_Text_Menu_Item_Name_Text);
			converView.setTag(holder);
		} else {
			holder = (OneViewHolder) converView.getTag();
		}
		holder.textView.setText(((Menu) list.get(position)).getCaption());

		return converView;

	}
}
