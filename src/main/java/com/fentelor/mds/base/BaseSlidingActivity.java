/*
 * Base for activities built on SlidingFragmentActivity: onCreate registers the activity with
 * C90Application, hides the title and calls the subclass initData before NetworkUtils.init, and
 * onDestroy removes it from the application's activity list.
 */
package com.fentelor.mds.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.fentelor.mds.C90Application;
import com.fentelor.mds.util.NetworkUtils;

/**
 * 所有fragmentActivity基类
 * 
 *
 */
public abstract class BaseSlidingActivity extends SlidingFragmentActivity {

	public abstract void initData(Bundle savedInstanceState);

	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		C90Application.getInstance().addActivity(this);

		context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initData(savedInstanceState);
		NetworkUtils.init(context);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		C90Application.getInstance().activities.remove(this);
	}
}
