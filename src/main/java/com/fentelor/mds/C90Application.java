/*
 * Keeps process-wide state: one shared instance, a stack of started activities, and the bound
 * DataService with its bind flag. bindService binds with the stored intent, and it does nothing
 * while the flag is set until setBound clears it. ApplicationServiceConnection then fills or
 * clears dataService. Activities are pushed with addActivity and taken from the end by
 * getTopActivity and finishTopActivity.
 */
package com.fentelor.mds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.fentelor.mds.service.DataService;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class C90Application extends Application 
{
	private boolean bound = false;
	private boolean active = false;
	private Intent serviceIntent;
	private static C90Application instance;
	private int status = 0;
	/**
	 * Used as a stack: the last element is the top activity. It is a raw list, so callers cast
	 * entries back to Activity.
	 */
	public List activities = new LinkedList();
	DataService dataService;
	ServiceConnection serviceConnection = new ApplicationServiceConnection(this);

	private boolean connected = false;
	private int reconnectCount = 0;

	/** onCreate stores the instance the system started; a bare one is made only before that. */
	public static C90Application getInstance() {
		if (instance == null) {
			instance = new C90Application();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public int getReconnectCount() {
		return this.reconnectCount;
	}

	public void setReconnectCount(int count) {
		this.reconnectCount = count;
	}

	public void setDataService(DataService dataService) {
		this.dataService = dataService;
	}

	public void setStatus(int i){
		status = i;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void bindService(Context con) {
		if (!this.bound) {
			// setServiceIntent must run first. The flag 1 is Context.BIND_AUTO_CREATE, which
			// creates the service if needed. bound keeps bindService's return value, so a failed
			// bind lets a later call try again.
			this.bound = con.bindService(this.serviceIntent,
					this.serviceConnection, 1);
		}
	}

	public void setServiceIntent(Intent intent) {
		this.serviceIntent = intent;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void finishAll() {
		// An exception from any finish call ends the loop at once, and later activities in the
		// list are not finished.
		try {
			for (Iterator localIterator = this.activities.iterator(); localIterator
					.hasNext();) {
				Activity activity = (Activity) localIterator.next();
				activity.finish();
			}
		} catch (Exception localException) {
		}
	}

	public void unbindService(Context con) {

		try {
			// Unbinds only while bound is true. Any exception is swallowed, such as the
			// IllegalArgumentException from unbinding a connection this context never registered.
			if ((this.serviceConnection != null) && (this.bound))
				con.unbindService(this.serviceConnection);
		} catch (Exception localException) {
		}
	}

	public void setBound(boolean paramBoolean) {
		this.bound = paramBoolean;
	}

	public Activity getTopActivity() {
		Activity activity = null;
		// Returns null when no activity has been added.
		int i = this.activities.size();
		if (i > 0)
			activity = (Activity) this.activities.get(i - 1);
		return activity;
	}

	public void finishTopActivity() {
		int i = this.activities.size();
		if (i > 0) {
			Activity localActivity = (Activity) this.activities.get(i - 1);
			// Removing the entry before finishing it keeps the stack from holding an activity that
			// is already closed.
			this.activities.remove(i - 1);
			localActivity.finish();
		}
	}

	public DataService getDataService() {
		return this.dataService;
	}

	public Intent getServiceIntent() {
		return this.serviceIntent;
	}

	public boolean isActive() {
		return this.active;
	}

	public int getStatus (){
		return this.status;
	}

}
