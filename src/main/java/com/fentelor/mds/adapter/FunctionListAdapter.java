/*
 * Binds KeyValueItem entries from the base adapter's list to main_list_item rows, showing each
 * item's value as the title. A null item shows "=====", and a null value shows the noName string.
 * Every bind fixes the icon's left padding and logs the item and position.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.core.DiagnosisLogger;

import java.util.List;

public class FunctionListAdapter extends MBaseAdapter {
	private Context mcontext;
	private Bitmap mIconCollapse;
	private LayoutInflater mInflater;

	public FunctionListAdapter(Context context, List list) {
		super(context, list);
		mcontext = context;
		mInflater = LayoutInflater.from(mcontext);
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		FunctionListHolder Holder;
		// Child views are looked up once per inflated row and cached in a holder stored as the
		// view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_item, null);
			Holder = new FunctionListHolder(this);
			Holder.nameText = (TextView) convertView.findViewById(R.id.title);
			Holder.iconImage = (ImageView) convertView.findViewById(R.id.icon);
			Holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.main_item);
			convertView.setTag(Holder);
		} else {
			Holder = (FunctionListHolder) convertView.getTag();
		}

		// list is the base adapter's collection, given in the constructor; every element must be a
		// KeyValueItem or the cast throws.
		KeyValueItem functionElement = (KeyValueItem) list.get(position);

		// Sets the left padding to 20 pixels and the right to 0, keeping the current top and
		// bottom, so each bind gives the same result.
		Holder.iconImage.setPadding(20, Holder.iconImage.getPaddingTop(),
				0, Holder.iconImage.getPaddingBottom());
		DiagnosisLogger.logInfo("=====FunctionListActivity==", "===functionElement===" + functionElement + "==position=" + position);
		if (functionElement != null) {
			if (functionElement.getValue() != null) {
				Holder.nameText.setText(functionElement.getValue());
			} else {
				Holder.nameText.setText(mcontext.getString(R.string.noName));
			}
		} else{
			Holder.nameText.setText("=====");
		}
		return convertView;
	}
}
