/*
 * Callback that receives the new checked state when a switch toggles.
 */
package com.fentelor.mds.view;

public interface OnCheckedChangeListener {
	public void onCheckedChanged(boolean isChecked);
}
