/*
 * Callback that receives the list position of an item to delete.
 */
package com.fentelor.mds.adapter;

public interface ItemDeleteCallback {
	public void onDelete(int position);
}
