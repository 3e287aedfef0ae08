/*
 * Receives the outcome of a ServiceNoRequestRunnable request.
 */
package com.fentelor.mds.activity.personal;

public abstract interface RequestCallback {
	public abstract void onSuccess();
	
	public abstract void onError();
}
