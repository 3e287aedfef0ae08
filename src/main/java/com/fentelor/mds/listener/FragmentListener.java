/*
 * Callback receiving a BaseFragment, stored by BaseFragment.onFragmentChanged.
 */
package com.fentelor.mds.listener;

import com.fentelor.mds.base.BaseFragment;

public interface FragmentListener {
	void onFragmentChanged(BaseFragment fragment);
}
