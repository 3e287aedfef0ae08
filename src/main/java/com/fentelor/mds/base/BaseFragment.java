/*
 * Base for the app's fragments, fixing the lifecycle order that subclasses plug into. onCreate
 * stores the host as context and, when it implements BackHandledInterface, as backHandler;
 * onCreateView loads AppPrefs, builds rootView with createView and calls initView;
 * onActivityCreated then calls initData, so initData runs after initView. onStart reports the
 * fragment to the host through setSelectedFragment. Visibility hints drive onLoad and onUnload,
 * and logout repeats the activity's logout through context.
 */
package com.fentelor.mds.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.fragment.MenuFragmentCallback;
import com.fentelor.mds.listener.FragmentListener;
import com.fentelor.mds.model.User;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.FileUtils2;

import java.io.File;

public abstract class BaseFragment extends Fragment implements OnClickListener {

	public Context context;

	public View rootView;

	public AppPrefs prefs;

	/**
	 * Set in onCreate only when the host implements BackHandledInterface; onStart calls it.
	 */
	protected BackHandledInterface backHandler;

	public FragmentListener listener;

	public void onFragmentChanged(FragmentListener listener) {
		this.listener = listener;
	}
	
	public void setContentFragment(MenuFragmentCallback contentFragment) {
		this.contentFragment = contentFragment;
	}

	public MenuFragmentCallback contentFragment;
	
	/**
	 * Mirrors the latest visibility hint: true while shown, false once hidden.
	 */
	public boolean visible = false;

	protected void lazyLoad() {
		// 该方法多次执行
		onLoad();
	}

	/**
	 * 
	 * 如果是与ViewPager一起使用，调用的是setUserVisibleHint。
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		DiagnosisLogger.logInfo("==BaseFragment", "=setUserVisibleHint=");
		// Each true hint runs onLoad and each false hint runs onUnload, so both may run many times
		// and possibly before the view exists; overrides should check rootView and prefs first.
		if (getUserVisibleHint()) {
			// 该方法多次执行
			visible = true;
			lazyLoad();
			DiagnosisLogger.logInfo("==BaseFragment", "==setUserVisibleHint1111="
					+ isVisibleToUser);
		} else {
			visible = false;
			onUnload();
			DiagnosisLogger.logInfo("==BaseFragment", "==setUserVisibleHint2222="
					+ isVisibleToUser);
		}
	}
	
	
	  @Override 
	  public boolean getUserVisibleHint() { 
		  return super.getUserVisibleHint(); 
	  }
	 
	public abstract boolean handleBackPressed();

	/**
	 * 
	 * 该函数会多次执行。当fragment对用户可见时调用此函数。
	 */
	protected void onLoad() {
	}

	/**
	 * 
	 * 该函数会多次执行 当fragment对用户不可见时，即切换至另一张界面时，执行的事件【即调用此函数】。
	 */
	protected void onUnload() {
	}

	/**
	 * 加载界面布局
	 * 
	 * @return
	 */
	public abstract View createView(LayoutInflater inflater);

	public abstract void initView();

	public abstract void initData(Bundle savedInstanceState);

	@Override
	public void onClick(View v) {

	}

	public void logout() {
		User user = new User();
		user.setUserName(AppConfig.currentUser.getUserName().toString().trim());
		// Same steps as BaseActivity.logout, but the service is stopped through context, so
		// onCreate must have run, and prefs needs onCreateView.
		File file = new File(AppConfig.rootPath + "USER" + ".dat");
		if (file.exists())
			file.delete();
		DatabaseOperator manager = DatabaseOperator.getInstance(context);
		manager.clearInstance();
		manager.close();
		prefs.setIsLoginSuccess("0");// 清空缓存登录状态
		prefs.setGuid("0");// 清空guid缓存
		prefs.setBluetoothCount("0");//清除所有蓝牙连接
		try {
			FileUtils2.saveUser(user, "USER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 停止服务和蓝牙连接
		C90Application app = C90Application.getInstance();
		Intent intent = app.getServiceIntent();
		if (intent != null) {
			context.stopService(intent);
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so initData can use rootView and the views prepared in
		// initView.
		initData(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DiagnosisLogger.logInfo("==BaseFragment", "=onCreate=");
	    context = getActivity();
		try {
			// The ClassCastException is thrown and caught right here, so a host without
			// BackHandledInterface only leaves backHandler null.
			if (!(getActivity() instanceof BackHandledInterface)) {
				throw new ClassCastException(
						"Hosting Activity must implement BackHandledInterface");
			} else {
				this.backHandler = (BackHandledInterface) getActivity();
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// prefs is first set here, not in onCreate, so it is null until the view is created.
		prefs = AppPrefs.getInstance(getActivity());
		// createView must return the layout; initView then runs against it before onCreateView
		// returns.
		rootView = createView(inflater);
		initView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers this fragment as the host's selected fragment each time it starts.
		this.backHandler.setSelectedFragment(this);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
