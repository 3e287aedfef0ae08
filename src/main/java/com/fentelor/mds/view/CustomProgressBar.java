/*
 * Dialog-style activity that shows a looping loading animation and a percentage, updated through
 * its ProgressHandler, and closes itself at 100%. onCreate stores the activity in the static
 * instance field, so code holding that field can post progress values to progressHandler.
 */
package com.fentelor.mds.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;

import java.text.DecimalFormat;

public class CustomProgressBar extends Activity{

	private TextView messageText;
	TextView percentText;
	public Handler progressHandler = new ProgressHandler(this);
	
	/**
	 * Divides the value by AppConfig.maxRetry and formats it with at most one decimal. With
	 * maxRetry 10, a value of 5 gives 0.5, shown as "50%", and a value of 1 gives "10%".
	 */
	final String formatPercent(Long now){
		double val = (double)now*1.0/(AppConfig.maxRetry)*1.0;
		DecimalFormat df1 = new DecimalFormat("#.#%");
		return df1.format(val);
	}
	
	private void initViews(){
		messageText = (TextView) findViewById(R.id.message);
		percentText = (TextView)findViewById(R.id.message2);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_customer_progressbar);
		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window is sized to 80% of the screen width reported by NetworkUtils.
		int screenWidth = (int)(NetworkUtils.getScreenWidth(this)*0.8);
		lp.width = screenWidth;
		window.setAttributes(lp);
		this.setFinishOnTouchOutside(false);
		instance = this;
		initViews();
    }
	
	public static CustomProgressBar instance;
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	//拦截back键
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
    		return false;
    	
    	return super.onKeyDown(keyCode, event);
    }
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The animation starts on every focus change, so the icon_loading background must be an
		// AnimationDrawable or the cast fails.
		ImageView img = (ImageView)findViewById(R.id.icon_loading);
		AnimationDrawable anim;
		
			anim = (AnimationDrawable) img.getBackground();
			anim.start();
		
		
	}
}
