/*
 * Handles broadcast commands for a VehicleMenuFragment's brand and menu screen by switching on the
 * int extra "brocastFunction". Each branch that acts first checks menuFragment.visible, so
 * commands that arrive while the fragment is hidden change nothing. The receiver writes the
 * fragment's package-level fields directly and also rebuilds the static AppConfig2.cacheMap, which
 * the click listeners later read as the title path. Any exception thrown while handling a command
 * is caught, so a bad broadcast ends quietly.
 */
package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.xml.model.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FragmentCommandReceiver extends BroadcastReceiver {
	final VehicleMenuFragment menuFragment;

	FragmentCommandReceiver(VehicleMenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	@SuppressLint({"UseSparseArrays"})
	public void onReceive(Context context1, Intent intent) {
		try {
			// Bundle.getInt returns 0 when the key is absent, so a bundle without
			// "brocastFunction" runs the case 0 reset. A null getExtras() throws here and is
			// caught below.
			switch (intent.getExtras().getInt("brocastFunction")) {
				// Code 0 returns the screen to its empty state: clears the content views and the
				// menu list, hides both layouts, and sets firstFlag.
				case 0:
					if (menuFragment.visible) {
						menuFragment.childIndex = 0;
						menuFragment.contentLayout.removeAllViews();
						if (menuFragment.menus != null) {
							menuFragment.menus.clear();
							// The adapter is told about the cleared list only when a list existed,
							// because only then did its data change.
							if (menuFragment.brandAdapter != null) {
								menuFragment.brandAdapter.notifyDataSetChanged();
							}
						}
						menuFragment.hideView(menuFragment.contentLayout);
						menuFragment.hideView(menuFragment.menuLayout);
						menuFragment.refreshSelection();
						menuFragment.firstFlag = true;
					}
					return;
				// Code 2 reloads the brand sidebar for the mode the content fragment reports, then
				// performs the same reset as code 0 and also empties brandMap.
				case 2:
					if (menuFragment.visible) {
						menuFragment.modeFlag = menuFragment.contentFragment.getMode();
						if (menuFragment.brandMenus != null) {
							menuFragment.brandMenus.clear();
							menuFragment.brandMenus = null;
						}
						// modeFlag must be read before this call because loadBrandMenus takes it
						// as an argument.
						menuFragment.brandMenus = menuFragment.loadBrandMenus(menuFragment.countryPath, menuFragment.countryNameId, menuFragment.modeFlag);
						(new BrandSidebarHelper(menuFragment, menuFragment.getActivity(), menuFragment.brandMenus)).initView(menuFragment.rootView3);
						menuFragment.childIndex = 0;
						menuFragment.refreshSelection();
						menuFragment.hideView(menuFragment.contentLayout);
						menuFragment.contentLayout.removeAllViews();
						menuFragment.hideView(menuFragment.menuLayout);
						menuFragment.firstFlag = true;
						menuFragment.brandMap.clear();
						return;
					}
					return;
				// Code 3 removes the last title from selectedMap. If selectedMap is null or empty,
				// it is first seeded from cacheMap. cacheMap is then reset to hold only
				// functionName.
				case 3:
					if (menuFragment.visible) {
						if (menuFragment.selectedMap == null || menuFragment.selectedMap.size() == 0) {
							menuFragment.selectedMap = new HashMap();
							menuFragment.selectedMap.putAll(AppConfig2.cacheMap);
						}
						// With firstThreeFlag set, the next item click records the caption length
						// instead of popping a title.
						menuFragment.firstThreeFlag = true;
						menuFragment.selectedMap = NetworkUtils.removeLastTitle(menuFragment.selectedMap);
						AppConfig2.cacheMap.clear();
						AppConfig2.cacheMap = NetworkUtils.appendTitle(AppConfig2.cacheMap, menuFragment.functionName);
						VehicleScanFragment.applyTitleStyle(menuFragment.selectedMap, context1);
					}
					return;
				// Codes 4 and 5 only switch firstTwoFlag off and on.
				case 4:
					if (menuFragment.visible) {
						menuFragment.firstTwoFlag = false;
					}
					return;
				case 5:
					if (menuFragment.visible) {
						menuFragment.firstTwoFlag = true;
					}
					return;
				// Code 6 gathers the children of every menu entry whose vw_key is "manual". With
				// several matches the children accumulate and the caption comes from the last one.
				case 6:
					if (menuFragment.visible) {
						if (menuFragment.menus != null && menuFragment.menus.size() != 0) {
							List listTwo = new ArrayList();
							boolean isOdb = true;
							String caption = "";
							for (int i = 0; i < menuFragment.menus.size(); ++i) {
								//noinspection EqualsReplaceableByObjectsCall
								if (((Menu) menuFragment.menus.get(i)).getVw_key().equals("manual")) {
									listTwo.addAll(((Menu) menuFragment.menus.get(i)).getChilds());
									caption = ((Menu) menuFragment.menus.get(i)).getCaption();
									isOdb = false;
								}
							}
							// Both branches rebuild the title as functionName, pairCode and
							// caption. Only when a "manual" entry was found is its child list
							// shown.
							if (isOdb) {
								menuFragment.selectedMap.clear();
								AppConfig2.cacheMap.clear();
								AppConfig2.cacheMap = NetworkUtils.appendTitle(AppConfig2.cacheMap, menuFragment.functionName);
								menuFragment.selectedMap.putAll(AppConfig2.cacheMap);
								menuFragment.selectedMap = NetworkUtils.appendTitle(menuFragment.selectedMap, AppConfig.pairCode);
								menuFragment.selectedMap = NetworkUtils.appendTitle(menuFragment.selectedMap, caption);
								VehicleScanFragment.applyTitleStyle(menuFragment.selectedMap, context1);
							} else {
								menuFragment.selectedMap.clear();
								AppConfig2.cacheMap.clear();
								AppConfig2.cacheMap = NetworkUtils.appendTitle(AppConfig2.cacheMap, menuFragment.functionName);
								menuFragment.selectedMap.putAll(AppConfig2.cacheMap);
								menuFragment.selectedMap = NetworkUtils.appendTitle(menuFragment.selectedMap, AppConfig.pairCode);
								menuFragment.selectedMap = NetworkUtils.appendTitle(menuFragment.selectedMap, caption);
								VehicleScanFragment.applyTitleStyle(menuFragment.selectedMap, context1);
								menuFragment.showBrandList(menuFragment.contentLayout, listTwo);
							}
						} else {
							// Reached when the menu list is null or empty, so no title is rebuilt.
							DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "==listTwo=null");
						}
					}
					return;
				// Code 1 and any unknown code do nothing.
				case 1:
				default:
					break;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}
