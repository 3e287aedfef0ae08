/*
 * Turns connection status codes into a single modal dialog on the current top activity: 0
 * connecting, 1 success, 2 failed and 3 retry. onStatus ignores a repeated code. Otherwise it
 * dismisses the open dialog and shows the one for the new code. Each show method builds the dialog
 * only if a top activity exists and isn't finishing, and swallows any exception.
 */
package com.fentelor.mds.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.StatusListener;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;

public class StatusDialogManager implements StatusListener {

	private Dialog connectingDialog = null;
	private Dialog failedDialog = null;
	private Dialog successDialog = null;
	private Dialog retryDialog = null;
	int retryLimit = 4;
	
	/**
	 * Starts at 9999 so the first reported code always counts as a change.
	 */
	private int currentStatus = 9999;
	
	private Context context;
	C90Application app;
	public StatusDialogManager(Context context) { 
		this.context = context;
		app = C90Application.getInstance();
	}
	/**
	 * Dismisses only the first non-null dialog of the four.
	 */
	private void dismissCurrentDialog() { 
		if (connectingDialog != null) {
			connectingDialog.dismiss();
			connectingDialog = null;
		} else if (failedDialog != null) {
			failedDialog.dismiss();
			failedDialog = null;
		} else if (retryDialog != null) {
			retryDialog.dismiss();
			retryDialog = null;
		} else if (successDialog != null) {
			successDialog.dismiss();
			successDialog = null;
		}
	}
	/**
	 * The buttons are hidden, but a close button wired to DisconnectConfirmListener is still
	 * configured.
	 */
	public void showConnectingDialog() { 
		try {
			Activity activity = app.getTopActivity();
			if (activity != null && !activity.isFinishing()) {	
				ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
				builder.setTitle(activity.getString(R.string.app_name)).setMessage(
						activity.getString(R.string.connect_hint)) .setButtonsVisible(false)
						.setButton(activity.getString(R.string.close_tx), new DisconnectConfirmListener(this));
				connectingDialog = builder.create();
				connectingDialog.setOwnerActivity(activity);
				connectingDialog.setCancelable(false); 
				connectingDialog.show();
			}
		} catch (Exception e) { } 
	}
	@Override
	public void onStatus(int newStatus) { 
		DiagnosisLogger.logInfo("com.fentelor.mds", "status=" + newStatus);
		// A code outside 0–3 still dismisses the open dialog but leaves currentStatus unchanged
		// and shows nothing.
		if (currentStatus != newStatus) {
			dismissCurrentDialog();
			switch (newStatus) {
			case 0: 
				currentStatus = 0;
				showConnectingDialog();
				break;
			case 1: 
				currentStatus = 1;
				showSuccessDialog();
				break;
			case 2: 
				currentStatus = 2;
				showFailedDialog();				
				break;
			case 3: 
				currentStatus = 3;
				showRetryDialog();				
				break;
			}
		}
	}
	/**
	 * Non-cancelable; its try-again button goes to CancelConnectListener.
	 */
	public void showFailedDialog() { 
		try {
			Activity activity = app.getTopActivity();
			if (activity != null && !activity.isFinishing()) {	
				ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
				builder.setTitle(activity.getString(R.string.app_name)).setMessage(
						activity.getString(R.string.connect_failed)) 
						.setButton( activity.getString(R.string.try_again_tx), new CancelConnectListener(this));
				failedDialog = builder.create();
				failedDialog.setOwnerActivity(activity);
				failedDialog.setCancelable(false); 
				failedDialog.show();
			}
		} catch (Exception e) { }
	}
	/**
	 * The dialog is kept in retryDialog, so dismissCurrentDialog closes it through that field; its
	 * button goes to ConnectRetryListener.
	 */
	public void showSuccessDialog() { 
		try {			
		    Activity activity = app.getTopActivity();
		    if (activity != null && !activity.isFinishing()) {	
		    	ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
		    	builder.setTitle(activity.getString(R.string.app_name)).setMessage(
		    			activity.getString(R.string.connect_success))
		    			.setButton(activity.getString(R.string.try_again_tx), new ConnectRetryListener(this));
		    	retryDialog = builder.create();
		    	retryDialog.setOwnerActivity(activity);
		    	retryDialog.setCancelable(false);
		    	retryDialog.show();
			}
		} catch (Exception e) { } 
	}
	public void showRetryDialog() { 
		try {
			Activity activity = app.getTopActivity();
			if (activity != null && !activity.isFinishing()) {	
				ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
				builder.setTitle(activity.getString(R.string.app_name)).setMessage(
						activity.getString(R.string.retry_hint)) .setButton(activity.getString(R.string.try_again_tx),
						new SendDisconnectBroadcastListener(this, activity));
				// The retry dialog is stored in successDialog, which dismissCurrentDialog also
				// closes.
				successDialog = builder.create();
				successDialog.setOwnerActivity(activity);
				successDialog.setCancelable(false); 
				successDialog.show();
			}
		} catch (Exception e) { }
	}

}
