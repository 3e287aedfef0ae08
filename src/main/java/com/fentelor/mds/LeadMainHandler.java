/*
 * Runs on the looper of the thread that built it, which is the activity's thread, and turns result
 * codes from the background requests into the next step of the guide screen. Code 3 stores the
 * login flag and starts the customer-info request, which posts back to this same handler. Code 4
 * clears the flag, warns when there is no network and opens UpdateData from stored preferences.
 * Code 8 opens UpdateData from the values fetched into the activity.
 */
package com.fentelor.mds;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.activity.UpdateData;
import com.fentelor.mds.core.PersonalInfoThread;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;

class LeadMainHandler extends Handler{
	final LeadMainActivity activity;
	
	LeadMainHandler(LeadMainActivity activity){
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
		// Created for every message but used only by cases 4 and 8.
		Intent intent = new Intent();
        switch (msg.what) {
        case 3: // VCI list fetched, request the customer info
        	activity.storeValue("1");
        	String params = "&customerno=" + AppConfig.postalCode
					+ "&guid=" + activity.guid;
        	PersonalInfoThread customeInfoThread = new PersonalInfoThread(activity.context,params,
					activity.handler);
        	customeInfoThread.start();
            break;

        case 4:
        	// A network type of 0 triggers the toast; the screen still moves on afterwards.
        	int newWorkState = NetworkUtils.getNetworkType((Context) activity);
            if (newWorkState == 0) {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.no_network_str),
                        Toast.LENGTH_SHORT).show();
            }	
			activity.storeValue("0");
        	intent.setClass(activity, UpdateData.class);
        	intent.putExtra("inwhat", 4);
        	// These values come from preferences saved earlier, because code 4 follows a failed
        	// fetch that leaves the activity's fields unset.
        	intent.putExtra("vcicount", activity.prefs.getVciCount());
			intent.putExtra("guid", activity.prefs.getGuid());
			intent.putExtra("VCINUM", activity.prefs.getVciNumber());
			activity.startActivity(intent);
			activity.finish();
        	break;
        		
        case 8:
        	//go to update page
        	intent.setClass(activity, UpdateData.class);
        	intent.putExtra("inwhat", 3);
			intent.putExtra("vcicount", activity.vciCount);
			intent.putExtra("guid", activity.guid);
			// With no devices, the fixed all-zero number is sent, the same value VciFetchThread
			// stores for that case.
			if (activity.vciCount == 0 ){
				intent.putExtra("VCINUM", "000000000000");
			}else{				
				intent.putExtra("VCINUM", activity.prefs.getVciNumber());
			}
			activity.startActivity(intent);
			activity.finish();
        	break;	
        
        default:
            break;
        }
    }
}
