/*
 * Handles the tap on the last guide page. Without a stored login it opens the login screen.
 * Otherwise it loads the saved user from USER.dat under the root path; if none loads, it shows an
 * error toast and goes to login, and if one loads, it sets it as the current user and starts the
 * device-list fetch. Both paths without the error show the update dialog when SplashActivity
 * flagged an update.
 */
package com.fentelor.mds;

import android.view.View;
import android.widget.Toast;

import com.fentelor.mds.activity.SplashActivity;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtils2;

class PageButtonListener implements View.OnClickListener{

	final LeadPageChangeListener pageListener;
	
	PageButtonListener(LeadPageChangeListener pageListener){
		this.pageListener = pageListener;
	}
	@Override
	public void onClick(View v) { 
		if (pageListener.activity.needLogin) {
			pageListener.activity.goToLogin();
			if (SplashActivity.updateAvailable) 
				pageListener.activity.showUpdateDialog();
		} else {				
			pageListener.activity.user = FileUtils2.loadUser(AppConfig.rootPath + "USER.dat");
				
			if (pageListener.activity.user == null) {
				Toast.makeText(pageListener.activity, pageListener.activity.getResources().getString(R.string.ERROR_107),
						Toast.LENGTH_SHORT).show();
				pageListener.activity.goToLogin();
			} else {
				AppConfig.currentUser = pageListener.activity.user;
				pageListener.activity.onError();
				if (SplashActivity.updateAvailable) 
					pageListener.activity.showUpdateDialog();
			}
		}	
	}
}
