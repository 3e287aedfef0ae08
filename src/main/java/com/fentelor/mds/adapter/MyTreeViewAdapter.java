/*
 * Renders a flat list of ListItem entries as an indented tree, where each item's level sets its
 * indentation and its expandable and checked flags pick the icon. The checked flag serves as the
 * expanded state: setExtendById finds an item by title and sets that flag. getLastLevel reports
 * the deepest level present.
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

import java.util.List;

public class MyTreeViewAdapter extends MBaseAdapter {

	private LayoutInflater mInflater;
	private Bitmap mIconCollapse;
	private Bitmap mIconExpand;

	public MyTreeViewAdapter(Context _context, List _list) {
		super(_context, _list);

		mInflater = LayoutInflater.from(_context);
	}

	@Override
	public ListItem getItem(int i) {
		return (ListItem) list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return (long) i;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * get last level in current tree
	 */
	public int getLastLevel() {
		// Starts at 0, so an empty list or one holding only level-0 items returns 0, while levels
		// [0, 2, 1] return 2.
		int lastLevel = 0;

		for (int i = 0; i < list.size(); i++) {
			int currLevel = ((ListItem) list.get(i)).getLevel();
			
			if (lastLevel < currLevel) {
				lastLevel = currLevel;
			}
		}
		return lastLevel;
	}

	/**
	 * Recycled views carry the holder in their tag, and the tag is set on both return paths below
	 * so that freshly inflated rows store it too.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		TreeViewHolder mTreeViewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.treeview_item, null);
			mTreeViewHolder = new TreeViewHolder(this);
			mTreeViewHolder.titleView = (TextView) view.findViewById(R.id.Treeview_Item_Title_Text);
			mTreeViewHolder.iconView = (ImageView) view.findViewById(R.id.Treeview_Item_Icon_Image);
			mTreeViewHolder.layoutView = (RelativeLayout) view.findViewById(R.id.Treeview_Item_Layout);
		} else {
			mTreeViewHolder = (TreeViewHolder) view.getTag();
		}
		ListItem listItem = (ListItem) list.get(i);
		if (listItem == null) {
			view.setTag(mTreeViewHolder);
			return view;
		} else {

			// Each level indents by 30 on top of a base of 15 for both icon and title, so a
			// level-2 item gets left padding 75 and a level-0 item gets 15.
			int paddingLeft = listItem.getLevel() * 30;
			mTreeViewHolder.iconView.setPadding(paddingLeft + 15, mTreeViewHolder.iconView.getPaddingTop(), 0,
					mTreeViewHolder.iconView.getPaddingBottom());
			mTreeViewHolder.titleView.setText(listItem.getSubtitle());
			mTreeViewHolder.titleView.setPadding((paddingLeft + 15), mTreeViewHolder.titleView.getPaddingTop(), 0, mTreeViewHolder.titleView.getPaddingBottom());

			// Expandable items show the collapse bitmap while unchecked and the expand bitmap once
			// checked. A non-expandable level-0 item also shows the expand bitmap, and any deeper
			// leaf hides its icon while keeping its space.
			if (listItem.isExpandable() && !listItem.isChecked()) {
				mTreeViewHolder.iconView.setImageBitmap(mIconCollapse);
				mTreeViewHolder.iconView.setVisibility(View.VISIBLE);

			} else if (listItem.isExpandable() && listItem.isChecked()) {
				mTreeViewHolder.iconView.setImageBitmap(mIconExpand);
				mTreeViewHolder.iconView.setVisibility(View.VISIBLE);
			} else if (!listItem.isExpandable() && listItem.getLevel() == 0) {
				mTreeViewHolder.iconView.setImageBitmap(mIconExpand);
				mTreeViewHolder.iconView.setVisibility(View.VISIBLE);
			} else {
				mTreeViewHolder.iconView.setVisibility(View.INVISIBLE);
				mTreeViewHolder.titleView.setPadding((paddingLeft + 15), mTreeViewHolder.titleView.getPaddingTop(), 0, mTreeViewHolder.titleView.getPaddingBottom());
			}
			view.setTag(mTreeViewHolder);
			return view;
		}

	}

	public void setExtendById(String id, boolean value) {
		updateExtend(list,id,value);
	}

	/**
	 * Stops at the first item whose title equals id. The list is scanned in order, and null
	 * entries are skipped.
	 */
	public void updateExtend(List t, String id, boolean value) {
		// Matches by title and sets the flag on the first non-null match. On the first
		// non-matching expandable item it recurses into the rest of the list and ends its own
		// loop, so every later item is still checked once. For [A expandable, B, C] with id "C",
		// the call on [B, C] sets C.
		for (int i = 0; i < t.size(); i++) {
			ListItem listItem =  (ListItem) t.get(i);
			if(listItem!=null&&listItem.getTitle().equals(id)){
				listItem.setChecked(value);
				break;
			}
			if(listItem!=null&&listItem.isExpandable()){
				updateExtend(t.subList(i + 1, t.size()),id,value);
				break;
			}
		}
	}


}
