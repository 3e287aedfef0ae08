/*
 * Holds the views of one child row in the online update list so the adapter can fill them without
 * repeated lookups. OnlineLoadItemClickListener reads childList's tag as the group index of that
 * row.
 */
package com.fentelor.mds.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.view.listview.HorizontalListView;

public class ChildViewHolder {
    LinearLayout bottomLayout;
    public TextView priceView;
    public TextView dateView;
    public TextView sizeView;
    public TextView nameView;
    /**
     * Its tag must be an Integer group index, because OnlineLoadItemClickListener unboxes it
     * directly.
     */
    public HorizontalListView childList;
    public TextView countView;
    public TextView statusView;
    final OnlineUpdateFragment fragment;
    public ImageView iconView;
    public ViewGroup childContainer;
    
    public ChildViewHolder(final OnlineUpdateFragment onlineUpdateFragment){
    	this.fragment = onlineUpdateFragment;
    }
    
}
