/*
 * Runs the UI side of brand menu loading on the handler's looper, driven by codes sent from
 * BrandLoadThread and from itself. Code 1 shows the wait dialog and 2 closes it. Code 3 installs a
 * loaded menu: it replaces the fragment's menu list, rebuilds the title map, resets the list
 * adapter, updates the sidebar row and caches a copy of the list under the brand caption. Code 4
 * reacts to an empty menu and code 5 to a failed one, while code 0 only caches. The cache is
 * bounded by clearing it entirely once it grows past maxDepth.
 */
package com.fentelor.mds.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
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
 * 车型菜单加载处理
 */
class MenuLoadHandler extends Handler {
    final BrandSidebarHelper fragment;

    MenuLoadHandler(BrandSidebarHelper fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (fragment.menuFragment.menus != null && fragment.menuFragment.menus.size() != 0) {
                    // Bounded cache: with maxDepth 5, a map of 5 entries still takes a sixth,
                    // while a map of 6 is cleared first and holds only the new entry afterwards.
                    if (fragment.menuFragment.brandMap.size() <= fragment.menuFragment.maxDepth) {
                        DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "=1=MenuCache.size()=" + fragment.menuFragment.brandMap.size());
                        List<Menu> tempList = new ArrayList<>();
                        // A copy is stored so the map never shares a list with menus, which is
                        // cleared at the start of the next code 3.
                        tempList.addAll(fragment.menuFragment.menus);
                        fragment.menuFragment.brandMap.put((String) msg.obj, tempList);
                    } else {
                        DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "=2=MenuCache.size()=" + fragment.menuFragment.brandMap.size());
                        fragment.menuFragment.brandMap.clear();
                        List<Menu> tempList = new ArrayList<>();
                        tempList.addAll(fragment.menuFragment.menus);
                        fragment.menuFragment.brandMap.put((String) msg.obj, tempList);
                    }
                }
                break;

            case 1:
                // The check keeps repeated code 1 messages from opening a second dialog.
                if (!LoadingDialog.isDialogShowing()) {
                    LoadingDialog.showDialog(fragment.menuFragment.getActivity(), fragment.menuFragment.getString(R.string.wait_hint), false, true, null);
                }
                break;

            case 2:
                LoadingDialog.dismissDialog();
                break;

            case 3:
                // Clears the previous list before the new one replaces it.
                if (fragment.menuFragment.menus != null)
                    fragment.menuFragment.menus.clear();
                Menu menu = (Menu) msg.obj;
                fragment.menuFragment.menus = menu.getChilds();
                // An empty or null child list still gets an adapter, so the list view shows
                // nothing instead of the previous brand's items.
                if (fragment.menuFragment.menus == null || fragment.menuFragment.menus.size() == 0) {
                    fragment.menuFragment.brandAdapter = new ChooseBrandAdapter(fragment.context, fragment.menuFragment.menus, false);
                    fragment.menuFragment.listView.setAdapter(fragment.menuFragment.brandAdapter);
                } else {
                    // firstFlag makes the menu layout appear only on the first successful load.
                    if (fragment.menuFragment.firstFlag) {
                        fragment.menuFragment.showLayout(fragment.menuFragment.menuLayout);
                        fragment.menuFragment.firstFlag = false;
                    }
                    if (fragment.menuFragment.selectedMap == null) {
                        fragment.menuFragment.selectedMap = new HashMap<String, String>();
                    }
                    fragment.menuFragment.selectedMap.clear();
                    // The title map is rebuilt from scratch each time: the function name first,
                    // then the brand title, so entries from a previous brand do not build up.
                    AppConfig2.cacheMap.clear();
                    AppConfig2.cacheMap = NetworkUtils.appendTitle(AppConfig2.cacheMap, fragment.menuFragment.functionName);
                    fragment.menuFragment.selectedMap.putAll(AppConfig2.cacheMap);
                    // Release builds use a double separator and test builds a single one plus the
                    // test-version label; for example caption "Demo" and version "V2.0" give
                    // "Demo==V2.0" when released.
                    if (menu.isRelease()) {
                        fragment.menuFragment.selectedMap = NetworkUtils.appendTitle(fragment.menuFragment.selectedMap, menu.getCaption() + "==" + menu.getVersion());
                        AppConfig.pairCode = menu.getCaption() + "==" + menu.getVersion();
                    } else {
                        fragment.menuFragment.selectedMap = NetworkUtils.appendTitle(fragment.menuFragment.selectedMap, menu.getCaption() + "=" + menu.getVersion() + fragment.menuFragment.getResources().getString(R.string.test_version));
                        AppConfig.pairCode = menu.getCaption() + "=" + menu.getVersion() + fragment.menuFragment.getResources().getString(R.string.test_version);
                    }
                    VehicleScanFragment.applyTitleStyle(fragment.menuFragment.selectedMap, fragment.context);
                }
                fragment.menuFragment.brandAdapter = new ChooseBrandAdapter(fragment.context, fragment.menuFragment.menus, false);
                fragment.menuFragment.listView.setAdapter(fragment.menuFragment.brandAdapter);
                // msg.arg1 is the position the load thread was given, so the row that was tapped
                // is the one refreshed.
                fragment.sidebarAdapter.updateView(fragment.listView, msg.arg1, fragment.menuFragment.database);
                // Queued rather than done inline, so the dialog closes after this message
                // finishes; this also covers the cache-hit path, where the thread sends no 2.
                fragment.messageHandler.sendEmptyMessage(2);
                if (fragment.menuFragment.menus != null && fragment.menuFragment.menus.size() != 0) {
                    if (fragment.menuFragment.brandMap.size() <= fragment.menuFragment.maxDepth) {
                        DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "=1=MenuCache.size()=" + fragment.menuFragment.brandMap.size());
                        List<Menu> tempList = new ArrayList<>();
                        tempList.addAll(fragment.menuFragment.menus);
                        fragment.menuFragment.brandMap.put(menu.getCaption(), tempList);
                    } else {
                        DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "=2=MenuCache.size()=" + fragment.menuFragment.brandMap.size());
                        fragment.menuFragment.brandMap.clear();
                        List<Menu> tempList = new ArrayList<>();
                        tempList.addAll(fragment.menuFragment.menus);
                        fragment.menuFragment.brandMap.put(menu.getCaption(), tempList);
                    }
                }
                break;

            case 4:
                // pageIndex is reset to 0 when a different brand is tapped; below pageLimit the
                // user is offered a selection for this folder, and at or above it a confirm dialog
                // is shown instead.
                if (fragment.menuFragment.pageIndex < fragment.menuFragment.pageLimit) {
                    fragment.menuFragment.showSelectDialog(fragment.menuFragment.getString(R.string.str_dlg_info_title), fragment.menuFragment.getString(R.string.str_dlg_info_content), (String) msg.obj);
                    fragment.menuFragment.hideMenuLayout();
                } else {
                    fragment.menuFragment.showConfirmDialog(fragment.menuFragment.getString(R.string.str_dlg_info_title), fragment.menuFragment.getString(R.string.str_dlg_info_update_diagnosis_manager));
                }
                break;

            case 5:
                Toast.makeText(fragment.context, fragment.menuFragment.getString(R.string.toast_buystatus_no), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }
}
