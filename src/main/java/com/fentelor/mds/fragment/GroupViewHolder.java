/*
 * Caches the title and icon views of one group row for the OnlineLoadAdapter that creates it.
 */
package com.fentelor.mds.fragment;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder {
    public TextView titleView;
    final OnlineUpdateFragment.OnlineLoadAdapter adapter;
    public ImageView iconView;
    
    public GroupViewHolder (final OnlineUpdateFragment.OnlineLoadAdapter onlineLoadAdapter){
    	adapter =onlineLoadAdapter;
    }
    
}
