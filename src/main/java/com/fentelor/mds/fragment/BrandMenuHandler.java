package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.ChooseBrandActivity;
import com.fentelor.mds.adapter.ChooseBrandAdapter;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.model.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs on the handler's looper and acts on the fragment's menu state by message code: 0 and 3
 * cache menus, 1 shows and 2 hides the loading dialog, 4 reports an empty load with retry wording,
 * 5 shows a not-found toast.
 */
class BrandMenuHandler extends Handler {
	final BrandListController controller;

	BrandMenuHandler(BrandListController controller) {
		this.controller = controller;
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			// 如果菜单不为空，则放入缓存
			if (controller.fragment.menus != null
					&& controller.fragment.menus.size() != 0) {
				// The cache may grow to maxDepth + 1 entries; once it holds more than
				// maxDepth, the whole cache is cleared before the new entry goes in, so nothing
				// is evicted one entry at a time.
				if (controller.fragment.brandMap.size() <= controller.fragment.maxDepth) {
					DiagnosisLogger.logDebug(controller.fragment.TAG,
							"=1=MenuCache.size()="
									+ controller.fragment.brandMap.size());
					// A copy is cached, because menus is cleared in place by the next code 3
					// message and would otherwise empty the cached list too.
					List<Menu> temp = new ArrayList<Menu>();
					temp.addAll(controller.fragment.menus);
					// msg.obj must be a String key for code 0; any other type throws
					// ClassCastException here.
					controller.fragment.brandMap.put((String) msg.obj, temp);
				} else {
					DiagnosisLogger.logDebug(controller.fragment.TAG,
							"=2=MenuCache.size()="
									+ controller.fragment.brandMap.size());
					controller.fragment.brandMap.clear();
					List<Menu> temp = new ArrayList<Menu>();
					temp.addAll(controller.fragment.menus);
					controller.fragment.brandMap.put((String) msg.obj, temp);
				}
			}
		}
			break;
		case 1:
			LoadingDialog
					.showDialog(
							controller.fragment.getActivity(),
							controller.fragment
									.getString(R.string.dialog_loading_info),
							false, true, null);
			break;
		case 2:
			LoadingDialog.dismissDialog();
			break;
		case 3: {
			// This clear runs on the old list before it is replaced, so if that list is also held
			// in brandMap it is emptied there too.
			if (controller.fragment.menus != null)
				controller.fragment.menus.clear();
			// msg.obj must be a Menu whose children are the new menu items; a cache hit from
			// BrandMenuLoadThread passes the cached list itself as children.
			Menu ml = (Menu) msg.obj;
			controller.fragment.menus = ml.getChilds();
			if (controller.fragment.menus != null
					&& controller.fragment.menus.size() != 0) {
				if (controller.fragment.firstFlag) {
					controller.fragment
							.showLayout(controller.fragment.menuLayout);
					controller.fragment.firstFlag = false;
				}

				if (controller.fragment.selectedMap == null)
					controller.fragment.selectedMap = new HashMap<String, String>();
				controller.fragment.selectedMap.clear();

				// The shared cacheMap is reset so selectedMap carries only the current title plus
				// the version line below.
				AppConfig2.cacheMap.clear();
				AppConfig2.cacheMap = NetworkUtils.appendTitle(
						AppConfig2.cacheMap, controller.fragment.functionName);

				controller.fragment.selectedMap.putAll(AppConfig2.cacheMap);
				// Release menus are tagged "caption==version", beta ones "caption=version"
				// followed by the beta label; pairCode gets the same text as the map entry.
				if (ml.isRelease()) {
					controller.fragment.selectedMap = NetworkUtils.appendTitle(
							controller.fragment.selectedMap,
							ml.getCaption() + "==" + ml.getVersion());
					AppConfig.pairCode = ml.getCaption() + "==" + ml.getVersion();
				} else {
					controller.fragment.selectedMap = NetworkUtils.appendTitle(
							controller.fragment.selectedMap,
							ml.getCaption()
									+ "="
									+ ml.getVersion()
									+ controller.fragment
											.getResources()
											.getString(
													R.string.choose_vehicle_beta_version));
					AppConfig.pairCode = ml.getCaption() + "=" + ml.getVersion()
							+ controller.fragment.getResources().getString(R.string.choose_vehicle_beta_version);
				}
				((ChooseBrandActivity) controller.context).applyMapLeader(
						controller.fragment.selectedMap, controller.context);
			} else {
				controller.fragment.brandAdapter = new ChooseBrandAdapter(
						controller.context, controller.fragment.menus, false);
				controller.fragment.listView
						.setAdapter(controller.fragment.brandAdapter);
			}

			// The adapter is rebuilt in both branches, so an empty menu still clears the list on
			// screen.
			controller.fragment.brandAdapter = new ChooseBrandAdapter(
					controller.context, controller.fragment.menus, false);
			controller.fragment.listView.setAdapter(controller.fragment.brandAdapter);
			controller.brandAdapter.updateView(controller.listView, msg.arg1,
					controller.fragment.database);
			// Hides the loading dialog that BrandMenuLoadThread opened with message 1.
			controller.handler.sendEmptyMessage(2);
			// 如果新菜单不为空，则放入缓存
			if (controller.fragment.menus != null
					&& controller.fragment.menus.size() != 0) {
				// Same size rule as code 0, but keyed by the menu caption, which matches the key
				// BrandMenuLoadThread looks up.
				if (controller.fragment.brandMap.size() <= controller.fragment.maxDepth) {
					DiagnosisLogger.logDebug(controller.fragment.TAG,
							"=1=MenuCache.size()="
									+ controller.fragment.brandMap.size());
					List<Menu> temp = new ArrayList<Menu>();
					temp.addAll(controller.fragment.menus);
					controller.fragment.brandMap.put(ml.getCaption(),
									temp);
				} else {
					DiagnosisLogger.logDebug(controller.fragment.TAG,
							"=2=MenuCache.size()="
									+ controller.fragment.brandMap.size());

					controller.fragment.brandMap.clear();
					List<Menu> temp = new ArrayList<Menu>();
					temp.addAll(controller.fragment.menus);
					controller.fragment.brandMap.put(ml.getCaption(),
							temp);
				}
			}
		}
			break;
		case 4:
			// Retry wording is shown only while firstState is below secondState, and only then is
			// the state cleared.
			if (controller.fragment.firstState < controller.fragment.secondState) {
				controller.fragment.showSelectDialog(
						controller.fragment
								.getString(R.string.dialog_unkown_error_info),
						controller.fragment
								.getString(R.string.dialog_resource_not_found_info_retry),
						(String) msg.obj);
				controller.fragment.hideMenuLayout();
			} else {
				controller.fragment.showConfirmDialog(
						controller.fragment
								.getString(R.string.dialog_unkown_error_info),
						controller.fragment
								.getString(R.string.dialog_resource_max_time));
			}
			break;
		case 5:
			Toast.makeText(
					controller.context,
					controller.fragment
							.getString(R.string.dialog_resource_not_found_info),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
