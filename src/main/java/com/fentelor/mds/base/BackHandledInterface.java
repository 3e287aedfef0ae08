/*
 * Lets a host activity learn which BaseFragment is currently selected.
 */
package com.fentelor.mds.base;

public interface BackHandledInterface {

	public abstract void setSelectedFragment(BaseFragment selectedFragment);

}
