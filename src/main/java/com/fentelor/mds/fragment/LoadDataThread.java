/*
 * Background worker for VehicleScanFragment that prepares menu data and reports through the
 * owner's handler. If the database is not yet loaded, it opens CustomProgressBar, waits for it,
 * stores the menu item count in AppConfig.maxRetry and scans the database. Unless scanFinished is
 * set, it may send message 22, loads the menu list and sends message 5. Any exception sends
 * message 17 after 100 ms.
 */
package com.fentelor.mds.fragment;

import android.content.Intent;
import android.os.Message;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.view.CustomProgressBar;

class LoadDataThread extends Thread implements Runnable {


	public LoadDataThread(VehicleScanFragment ownerFragment) {
		super();
		this.owner = ownerFragment;
	}


	@Override
	public void run() {
		super.run();
		try {
			Message msg=new Message();			
			if(!owner.prefs.isDatabaseLoaded()){
				Intent i=new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.setClass(owner.context, CustomProgressBar.class);
				owner.startActivity(i);
				while (CustomProgressBar.instance == null || CustomProgressBar.instance.isFinishing()) Thread.sleep(10);
				try{
					AppConfig.maxRetry=owner.countMenuItems();
				}catch(Exception e){
					DiagnosisLogger.logDebug(VehicleScanFragment.TAG, "==exception0=");
					Message sendMsg = new Message();
					sendMsg.what = 17;
					owner.myHandler.sendMessageDelayed(sendMsg, 100);
					// Setting scanFinished skips both scanDatabase and the menu load below.
					owner.scanFinished=true;
				}
				if(!owner.scanFinished){
					owner.scanDatabase();
				}
			}
			if(!owner.scanFinished){
				if(!owner.prefs.isBackupDone()){
					// Message 22 is sent only when backup is not done and backupPath is set and not
					// the all-zero value.
					if(owner.backupPath != null && !owner.backupPath.equals("000000000000")){
							Message sendMsg = new Message();
							sendMsg.what =22;
							owner.myHandler.sendMessage(sendMsg);
					}					
				}			
				owner.loadMenuList();
				msg.what = 5;
				owner.myHandler.sendMessage(msg);	
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message sendMsg = new Message();
			sendMsg.what = 17;
			owner.myHandler.sendMessageDelayed(sendMsg, 100);
		}
	}

	final VehicleScanFragment owner;
	
}
