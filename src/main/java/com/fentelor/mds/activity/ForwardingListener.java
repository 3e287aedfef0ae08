/*
 * Passes each int result reported through IntValueListener to exitWithResult on the activity of
 * the owning FunctionServiceConnection.
 */
package com.fentelor.mds.activity;

import com.fentelor.mds.core.IntValueListener;

class ForwardingListener implements IntValueListener {
	final FunctionServiceConnection owner;

	ForwardingListener(FunctionServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onIntValue(int result) {
		this.owner.activity.exitWithResult(result);
	}
}
