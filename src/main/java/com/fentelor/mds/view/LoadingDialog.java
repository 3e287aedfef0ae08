/*
 * Shows a centred, lightly dimmed loading dialog with an animated icon and an optional message.
 * The dialog is held in one static field, so any code can dismiss it or ask whether it is showing.
 */
package com.fentelor.mds.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.mds.R;

/**
 * Single shared loading dialog; showDialog dismisses any previous one before replacing the
 * static instance.
 */
public class LoadingDialog extends Dialog{

	public static LoadingDialog instance;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
    public static LoadingDialog showDialog(Context context, CharSequence message,
    		boolean cancelable, boolean cancelableOnTouchOutside, 
    		final DialogInterface.OnCancelListener cancelListener) {
    	
    	// Nothing is shown and null is returned when the context is a finishing activity, so
    	// callers must allow for a null result.
    	if(context instanceof Activity && ((Activity) context).isFinishing())
    		return null;

		dismissDialog();
		instance = new LoadingDialog(context, R.style.loading_dialog_style);
		instance.setTitle("");
		instance.setContentView(R.layout.loading_progress_bar);

        // A null or empty message hides the message view.
        if (message == null || message.length() == 0) {
        	instance.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
        	TextView txt = (TextView) instance.findViewById(R.id.message);
        	txt.setText(message);
        }
        // 按返回键是否取消
        instance.setCancelable(cancelable);
        // 设置是否可以取消显示
        instance.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // 监听返回键处理
        instance.setOnCancelListener(cancelListener);
        
        //设置window属性
	    instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        // A dimAmount of 0.2 darkens the content behind the dialog only slightly.
        WindowManager.LayoutParams lp = instance.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        instance.getWindow().setAttributes(lp);
        
        instance.show();
        return instance;
    }
    
    /**
     * Does nothing when no dialog is held; otherwise the static reference is cleared even if the
     * dialog was already hidden.
     */
    public static void dismissDialog(){
    	if(instance!=null){
    		if(instance.isShowing())
    			instance.dismiss();
			instance = null;
    	}
    }
    
    public static boolean isDialogShowing(){
    	return instance != null && instance.isShowing();
    }

    /**
     *  当窗口焦点改变时调用
     */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Restarts the icon animation on every focus change, which needs the icon_loading
		// background to be an AnimationDrawable. It checks the static instance, not this dialog.
		if (instance != null) {
			ImageView img = (ImageView) findViewById(R.id.icon_loading);
			AnimationDrawable anim = (AnimationDrawable) img.getBackground();
			anim.start();
		}
	}
}
