/*
 * Item click listener for the project list dialog; its onItemClick does nothing, and the stored
 * fragment is never read.
 */
package com.fentelor.mds.fragment;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements
		AdapterView.OnItemClickListener {
	final MenuFragment fragment;

	NoOpItemClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
	}
}
