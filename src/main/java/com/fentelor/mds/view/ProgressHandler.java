/*
 * Handler that shows each value sent to CustomProgressBar as a percentage and finishes the
 * activity when the text is exactly "100%".
 */
package com.fentelor.mds.view;

import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.DiagnosisLogger;

class ProgressHandler extends Handler{
	
	final CustomProgressBar activity;
	
	ProgressHandler(CustomProgressBar activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a non-null Long, or the unboxing fails.
		long updatedata = (Long)msg.obj;
		DiagnosisLogger.logDebug("==CustomProgressBar", "==updatedata="+updatedata);
		activity.percentText.setText(activity.formatPercent(updatedata));
		String temp = activity.formatPercent(updatedata);
		if(temp.equals("100%")){
			activity.finish();
		}
		
	}
	
}
