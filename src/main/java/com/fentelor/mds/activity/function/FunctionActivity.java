/*
 * Hosts fragments for a chosen function and routes the back key through them. A fragment
 * registered through setSelectedFragment gets the first chance to handle back. If it declines, the
 * fragment back stack is popped, and only when that stack is empty does the activity itself go
 * back. initEvent reads the function choice from the launching intent's extras and then resets the
 * registered fragment to what onSuccess returns.
 */
package com.fentelor.mds.activity.function;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BackHandledInterface;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.base.BaseFragment;

public class FunctionActivity extends BaseActivity implements BackHandledInterface{
	private BaseFragment backHandedFragment;//需要处理返回事件的fragment
	private String functionName;
	private FragmentManager fragmentManager;
	
	
	/**
	 * 读取传入的功能名称，返回需要处理返回事件的Fragment（返回null）
	 */
	private BaseFragment onSuccess() {
		if (fragmentManager == null) {
			fragmentManager = this.getSupportFragmentManager();
		}

		Bundle bundle = getIntent().getExtras();
		// Requires the launching intent to carry extras: without any, getExtras returns null and
		// this line throws.
		String flag = bundle.getString("FunctionName");
		
		// Because this returns null, initEvent clears any fragment registered earlier through
		// setSelectedFragment.
		return null;
	}

	private void onError() {
		String functionName = getIntent().getExtras().getString("CHOOSE_FUNCTION");
		this.functionName = functionName;
	}
	
	@Override
	public void initView() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.function_activity);
	}

	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		this.backHandedFragment = selectedFragment;
	}

	@Override
	public void initEvent() {
		onError();	//加载传递过来的值 CHOOSE_FUNCTION
		backHandedFragment = onSuccess();//为backHandedFragment 赋值
	}

	@Override
	public void onBackPressed() {
		if (backHandedFragment == null || !backHandedFragment.handleBackPressed()) {//如果backHandedFragment 为null 或者 handleBackPressed 返回false，由fragment 返回堆栈处理返回事件
			//当fragmentManager 返回堆栈为空时，退出当前页面
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				// The back stack is empty, so the default behaviour runs, which finishes this
				// activity.
				super.onBackPressed();
			} else {
				// Otherwise the most recent fragment transaction is undone and the screen stays
				// open.
				getSupportFragmentManager().popBackStack();
			}
		}
	}
}
