/*
 * Shows the first-run guide pages in a ViewPager. After the user taps through them, it either
 * sends the user to the login screen or logs in with the stored user. initEvent needs the
 * viewPager that initData injects, then picks three guide layouts by app name and language setting
 * and attaches LeadPagerAdapter and LeadPageChangeListener. The fields guid, vciCount, vciList,
 * requestParams, needLogin and user are shared with the helper classes: VciFetchThread fills them
 * in the background and LeadMainHandler reads them on the main thread.
 */
package com.fentelor.mds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog2.UpdatePopupDialog;
import com.fentelor.mds.model.User;
import com.fentelor.mds.util.AppConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LeadMainActivity extends BaseActivity {
	List pages = null;
	String guid;
	int vciCount;
	String requestParams;
	List vciList = new ArrayList();
	boolean needLogin;
	User user;
	
	@ViewInject(R.id.VpLeadMainViewPager)
	private ViewPager viewPager;
	
	/**
	 * Built with this activity so that VciFetchThread and PersonalInfoThread can post their
	 * results back to LeadMainHandler.
	 */
	Handler handler = new LeadMainHandler(this);

	@Override
	public void initView() {
		
		
	}


	void storeValue(String flag) {
		prefs.setLoginFlag(flag);
	}

	// true when no stored login flag marks the user as logged in
	private boolean onSuccess() {
		// Calls equals on the stored flag, so getLoginFlag must not return null.
		if (!prefs.getLoginFlag().equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the query for the device-list request from the current user's name and password, both
	 * URL-encoded, then starts VciFetchThread, which reads requestParams. With no current user, no
	 * request is sent.
	 */
	final void onError() {
		if (AppConfig.currentUser != null) {
			String username = AppConfig.currentUser.getUserName();
			String password = AppConfig.currentUser.getPassword();
			requestParams = "&customerno=" + AppConfig.postalCode + "&username="
					+ URLEncoder.encode(username) + "&password="
					+ URLEncoder.encode(password);
			VciFetchThread vciFetch = new VciFetchThread(this);
			vciFetch.start();
		}
	}


	

	/**
	 * Opens UpdatePopupDialog only while the stored update choice is "0". NEED_INSTALL is false
	 * when the current and server client versions differ and true when they match.
	 */
	final void showUpdateDialog(){
		String currentClientversion = prefs.getClientVersion();
		String serverClientVersion = prefs.getServerClientVersion();
		String chooseClientUpdate = prefs.getClientUpdateChoice();

		if (!currentClientversion.equals(serverClientVersion)) {
			if (chooseClientUpdate.equals("0")) {
				Intent intent = new Intent();
				intent.putExtra("UPDATETYPE", "client");
				intent.putExtra("NEED_INSTALL", false);
				intent.setClass(LeadMainActivity.this, UpdatePopupDialog.class);
				startActivity(intent);
			}
		} else {
			if (chooseClientUpdate.equals("0")) {
				Intent intent = new Intent();
				intent.putExtra("UPDATETYPE", "client");
				intent.putExtra("NEED_INSTALL", true);
				intent.setClass(LeadMainActivity.this, UpdatePopupDialog.class);
				startActivity(intent);
			} 
		}		
	}
	
	final void goToLogin(){
		Intent intent = new Intent();
		intent.setClass(LeadMainActivity.this, LoginActivity.class);
		// SINGLE_TOP reuses a LoginActivity already at the top instead of stacking another one.
		// This guide is then finished so Back does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		LeadMainActivity.this.finish();
	}

	@Override
	public void initData(Bundle bundle) {
		setContentView(R.layout.lead_main);
		ViewUtils.inject(this);
	}

	@Override
	public void initEvent() {
		// needLogin is true unless the stored login flag is "1", and PageButtonListener branches
		// on it.
		needLogin = onSuccess();
		LayoutInflater inflater = getLayoutInflater();
		String app_name = getResources().getString(R.string.app_name);

		pages = new ArrayList();
		String tag = prefs.getLanguageSet();
		// Pages load only for the app names IMS-C90 and IMS-A90 with language tag "0" or "1". Any
		// other combination leaves pages empty, so the pager shows nothing.
		if (app_name.equals("IMS-C90")) {
			if (tag.equals("0")) {
				pages.add(inflater.inflate(R.layout.leadone_en, null));
				pages.add(inflater.inflate(R.layout.leadtwo_en, null));
				pages.add(inflater.inflate(R.layout.leadthree_en, null));
			} else if (tag.equals("1")) {
				pages.add(inflater.inflate(R.layout.leadone, null));
				pages.add(inflater.inflate(R.layout.leadtwo, null));
				pages.add(inflater.inflate(R.layout.leadthree, null));
			}
		} else if (app_name.equals("IMS-A90")) {
			if (tag.equals("0")) {
				pages.add(inflater.inflate(R.layout.lead_a90_one_en, null));
				pages.add(inflater.inflate(R.layout.lead_a90_two_en, null));
				pages.add(inflater.inflate(R.layout.lead_a90_three_en, null));
			} else if (tag.equals("1")) {
				pages.add(inflater.inflate(R.layout.lead_a90_one, null));
				pages.add(inflater.inflate(R.layout.lead_a90_two, null));
				pages.add(inflater.inflate(R.layout.lead_a90_three, null));
			}
		}
		
		LeadPagerAdapter pagerAdapter = new LeadPagerAdapter(this, pages);
		viewPager.setAdapter(pagerAdapter);

		// The listener wires the click on the third page each time a page is selected.
		viewPager.setOnPageChangeListener(new LeadPageChangeListener(this));
	}

}
