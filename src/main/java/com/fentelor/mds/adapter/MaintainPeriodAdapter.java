/*
 * Lists Menu entries by caption, using the context and list inherited from MBaseAdapter and one
 * text view per row from item_text_menu.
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

public class MaintainPeriodAdapter extends MBaseAdapter {

	public MaintainPeriodAdapter(Context _context, List _list) {
		super(_context, _list);
	}

	/**
	 * A row is inflated and its holder stored as the tag only when no recycled view is given, so a
	 * recycled view's tag must be a MaintainPeriodHolder. Each list element is cast to Menu.
	 */
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		MaintainPeriodHolder holder;
		if (converView == null) {
			holder = new MaintainPeriodHolder(this);
			converView = LayoutInflater.from(context).inflate(R.layout.item_text_menu, null);
			holder.nameText = (TextView) converView.findViewById(R.id.Item_Text_Menu_Item_Name_Text);
			converView.setTag(holder);
		} else {
			holder = (MaintainPeriodHolder) converView.getTag();
		}
		holder.nameText.setText(((Menu) list.get(position)).getCaption());
		return converView;
	}
}
