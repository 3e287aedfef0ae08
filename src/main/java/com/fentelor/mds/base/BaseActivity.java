/*
 * Base for the app's fragment activities. onCreate registers the activity with C90Application,
 * loads AppPrefs, hides the title bar, locks small screens to portrait, applies a language chosen
 * from AppConfig.autoConnect, picks AppConfig.postalCode, and then calls the subclass hooks
 * initData, initEvent and initView in that order. The header helpers look up each top-bar view on
 * first use and keep it in a field. logout clears the stored login, database and preference state
 * and shuts down the data service and its connection; onDestroy drops the activity from the
 * application's list.
 */
package com.fentelor.mds.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.model.User;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.xml.parser.StrTableLoader;

import java.io.File;
import java.util.Locale;

/**
 * 所有fragmentActivity基类
 * 
 * 
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Called from onCreate after preferences, language and NetworkUtils are set up, and before
	 * initEvent and initView.
	 */
	public abstract void initData(Bundle savedInstanceState);

	public abstract void initEvent();

	public abstract void initView();

	protected TextView rightText;

	protected TextView titleText;

	/**
	 * These header views are found by id on first use and then reused, so the layout holding those
	 * ids must be set before any helper below is called.
	 */
	private Button button;

	private LinearLayout leftLayout;

	private LinearLayout rightLayout;

	private ImageView leftImage;

	protected C90Application app;

	public Context context;

	private boolean resumed = false;

	/**
	 * Set in onCreate before onSuccess and onError, which both read and write it.
	 */
	public AppPrefs prefs;

	/**
	 * 关闭之前已经启动的Activity
	 * 
	 * @param activity
	 */
	protected void closeStaleActivity(Activity activity) {
		// 先检查置顶的activity
		Activity top = app.getTopActivity();
		// Each pass finishes the current top activity and recurses, stopping once the top is null,
		// a MainActivity or the given activity; it relies on finishTopActivity changing what
		// getTopActivity returns next.
		if (!(top instanceof MainActivity) && top != null && top != activity) {
			app.finishTopActivity();
			closeStaleActivity(activity);
		}
	}

	// 根据配置设置语言并更新资源
	private void onSuccess() {
		// The language setting is overwritten on every create: autoConnect true stores "0" and
		// false stores "1", so an earlier stored choice does not carry over.
		if (AppConfig.autoConnect) {
			prefs.setLanguageSet("0");
		} else if (!AppConfig.autoConnect) {
			prefs.setLanguageSet("1");
		}

		Resources resources = getResources();// 获取资源对象
		Configuration config = resources.getConfiguration();// 获取设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获取屏幕参数：分辨率等。
		String language = prefs.getLanguageSet();
		// Example: "0" sets StrTableLoader.language to 中文, stores zh_CN and uses the Simplified
		// Chinese locale; "1" gives English, en_US and the English locale.
		if (language.equals("0")) {
			StrTableLoader.language = "中文";
			prefs.setLanguage("zh_CN");
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}
		if (language.equals("1")) {
			StrTableLoader.language = "English";
			prefs.setLanguage("en_US");
			config.locale = Locale.ENGLISH;
		}

		resources.updateConfiguration(config, dm);
	}

	// 根据语言和产品型号设置postalCode
	private void onError() {
		// Reads the language just stored by onSuccess, so it must run after it. IMS-A90 gets the
		// same code in both languages, only IMS-C90 differs by language, and any other model
		// leaves AppConfig.postalCode unchanged.
		String b = prefs.getLanguageSet();
		String productModel = getResources().getString(R.string.ToolModel);
		if (b.equals("0")) {
			if (productModel.equals("IMS-A90")) {
				AppConfig.postalCode = "008022";
			} else if (productModel.equals("IMS-C90")) {
				AppConfig.postalCode = "008021";
			}
		}
		if (b.equals("1")) {
			if (productModel.equals("IMS-A90")) {
				AppConfig.postalCode = "008022";
			} else if (productModel.equals("IMS-C90")) {
				AppConfig.postalCode = "008025";
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so the application's activity list includes this activity; onDestroy
		// removes it again.
		app = C90Application.getInstance();
		app.addActivity(this);
		context = this;
		prefs = AppPrefs.getInstance(BaseActivity.this);

		// Requested before the subclass hooks run, since a window feature must be requested before
		// any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Screens of 4.0 inches or less are fixed to portrait; larger ones keep the default
		// orientation.
		if (NetworkUtils.getScreenInches(BaseActivity.this) <= 4.0) {
			// 设置屏幕垂直
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		onSuccess();
		onError();
		NetworkUtils.init(context);
		initData(savedInstanceState);
		initEvent();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resumed = false;
		C90Application.getInstance().activities.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!resumed) {
			resumed = true;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 设置左侧image图片
	 * 
	 * @param drawableResId
	 */
	protected void setLeftImage(int drawableResId) {
		if (leftImage != null) {
			leftImage.setImageResource(drawableResId);
		} else {
			leftImage = (ImageView) findViewById(R.id.c_base_top_other_image_left_id);
			leftImage.setImageResource(drawableResId);
		}
	}

	protected void setTitleText(String title) {
		if (titleText != null) {
			titleText.setText(title);
		} else {
			titleText = (TextView) findViewById(R.id.c_base_top_title_text_id);
			titleText.setText(title);
		}
	}

	protected void setRightText(String title) {
		if (rightText != null) {
			rightText.setText(title);
		} else {
			rightText = (TextView) findViewById(R.id.c_base_top_other_text_rignt_id);
			rightText.setText(title);
		}
	}

	protected void showRightText() {
		if (rightText != null) {
			rightText.setVisibility(View.VISIBLE);
		} else {
			rightText = (TextView) findViewById(R.id.c_base_top_other_text_rignt_id);
			rightText.setVisibility(View.VISIBLE);
		}
	}

	protected void setButtonText(String title) {
		if (button != null) {
			button.setText(title);
		} else {
			button = (Button) findViewById(R.id.c_base_top_layout_other_button_id);
			button.setText(title);
		}
	}

	protected void showLeftImage() {
		if (leftImage != null) {
			leftImage.setVisibility(View.VISIBLE);
		} else {
			leftImage = (ImageView) findViewById(R.id.c_base_top_other_image_left_id);
			leftImage.setVisibility(View.VISIBLE);
		}
	}

	protected void showButton() {
		if (button != null) {
			button.setVisibility(View.VISIBLE);
		} else {
			button = (Button) findViewById(R.id.c_base_top_layout_other_button_id);
			button.setVisibility(View.VISIBLE);
		}
	}

	public void hideButton() {
		if (button != null) {
			button.setVisibility(View.INVISIBLE);
		} else {
			button = (Button) findViewById(R.id.c_base_top_layout_other_button_id);
			button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 为左侧布局和右侧布局设置点击监听
	 */
	protected void setClickListeners() {
		// Both header areas send clicks to this activity's onClick, which does nothing here, so
		// subclasses override onClick to act on them.
		if (leftLayout != null) {
			leftLayout.setOnClickListener(BaseActivity.this);
		} else {
			leftLayout = (LinearLayout) findViewById(R.id.c_base_top_other_layout_left_id);
			leftLayout.setOnClickListener(BaseActivity.this);
		}
		if (rightLayout != null) {
			rightLayout.setOnClickListener(BaseActivity.this);
		} else {
			rightLayout = (LinearLayout) findViewById(R.id.c_base_top_other_layout_back_right_id);
			rightLayout.setOnClickListener(BaseActivity.this);
		}
	}

	public void logout() {
		// Only the trimmed name of AppConfig.currentUser goes into the new User, which is saved
		// under "USER" after the old USER.dat file is deleted.
		User user = new User();
		user.setUserName(AppConfig.currentUser.getUserName().toString().trim());

		File file = new File(AppConfig.rootPath + "USER" + ".dat");
		if (file.exists())
			file.delete();
		DatabaseOperator manager = DatabaseOperator.getInstance(context);
		manager.clearInstance();
		// DatabaseOperator is obtained from its singleton, so clearInstance and close affect
		// every caller.
		manager.close();

		prefs.setIsLoginSuccess("0");// 清空缓存登录状态
		prefs.setGuid("0");// 清空guid缓存
		prefs.setBluetoothCount("0");// 清空蓝牙连接成功状态
		
		// A failure while saving is only printed, so the service and connection shutdown below
		// still runs.
		try {
			FileUtils2.saveUser(user, "USER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 停止服务和蓝牙连接
		C90Application app = C90Application.getInstance();
		// The service is stopped through its stored intent, which is then cleared, and the
		// DataService is disconnected before the application's active, status and bound flags are
		// reset.
		Intent intent = app.getServiceIntent();
		if (intent != null) {
			BaseActivity.this.stopService(intent);
		}
		app.setServiceIntent(null);
		DataService dataService = app.getDataService();
		if (dataService != null) {
			dataService.disConn();
		}
		app.setActive(false);
		app.setStatus(0);
		app.setBound(false);
		app.unbindService(dataService);
	}
}
