/*
 * Builds a cancelable project list dialog that spans the full screen width and half the screen
 * height. It is pinned to the top-left corner just below the title bar. A static instance lets
 * dismissProjectList close the most recently shown one.
 */
package com.fentelor.mds.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

import java.util.List;

/**
 * 工程列表 弹出对话框
 */
public class ProjectListDialog extends Dialog {

	private static ProjectListDialog instance = null;

	public ProjectListDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each call replaces the static instance without dismissing any earlier dialog. The context
	 * must be an Activity, because the screen-size helpers receive it through a cast.
	 */
	public static ProjectListDialog showProjectList(
			final Context context,
			final List data,
			final AdapterView.OnItemClickListener lister) {

		instance = new ProjectListDialog(context, R.style.CommonDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_project_list, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_more_project);
		listView.setOnItemClickListener(lister);
		listView.setAdapter(new ProjectListAdapter(context, data));

		instance.setContentView(view);
		instance.setCancelable(true);

		Window window = instance.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = NetworkUtils.getScreenWidth((Activity)context);
		// For example, a 1920-pixel-high screen gives a 960-pixel-high dialog, placed at x 0 and
		// at a y equal to the title bar height.
		lp.height = (int) (NetworkUtils.getScreenHeight((Activity)context) * 0.5);
		lp.x = 0; // 新位置X坐标
		lp.y = (int) context.getResources().getDimension(R.dimen.title_bar_height); // 新位置Y坐标
		window.setAttributes(lp);

		instance.show();
		return instance;
	}

	public static void dismissProjectList() {
		if ((null != instance) && (instance.isShowing())) {
			instance.dismiss();
		}
	}
}
