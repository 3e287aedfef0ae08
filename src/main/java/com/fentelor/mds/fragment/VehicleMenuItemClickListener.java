/*
 * Handles taps in a menu list whose item paths are relative to pathPrefix. Taps are debounced
 * through the shared AppConfig.lastTimeMillis. Sibling titles in selectedMap are replaced the same
 * way as in MenuTreeClickListener. A branch descends and passes the longer path down, while a leaf
 * builds a full key and opens its page through contentFragment according to modeFlag. Unlike
 * MenuTreeClickListener, the caption is appended to the title only when descending or in mode "1".
 */
package com.fentelor.mds.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.xml.model.Menu;

import java.util.List;

class VehicleMenuItemClickListener implements AdapterView.OnItemClickListener {
	final VehicleMenuFragment menuFragment;
	private final List menus;
	/**
	 * The prefix is prepended to each item's path. Descending passes prefix plus path down as the
	 * next prefix, so deeper lists build the full path.
	 */
	private final String pathPrefix;

	VehicleMenuItemClickListener(VehicleMenuFragment menuFragment, List menus, String pathPrefix) {
		this.menuFragment = menuFragment;
		this.menus = menus;
		this.pathPrefix = pathPrefix;
	}

	public void onItemClick(AdapterView parent, View v, int i, long l) {
		if (System.currentTimeMillis() - AppConfig.lastTimeMillis > 1000) {
			AppConfig.lastTimeMillis = System.currentTimeMillis();
			if (menus != null && menus.size() != 0) {
				try {
					// Same first-tap and sibling-replacement rule for threePointPath as in
					// MenuTreeClickListener.
					if (menuFragment.firstThreeFlag) {
						menuFragment.firstThreeFlag = false;
						menuFragment.threePointPath = ((Menu) menus.get(i)).getCaption().length() + 1;
					} else if (NetworkUtils.joinTitles(menuFragment.selectedMap).length() - menuFragment.threePointPath >= 0) {
						NetworkUtils.removeLastTitle(menuFragment.selectedMap);
						menuFragment.threePointPath = ((Menu) menus.get(i)).getCaption().length() + 1;
					}
					if (((Menu) menus.get(i)).getChilds() != null && ((Menu) menus.get(i)).getChilds().size() != 0 || ((Menu) menus.get(i)).getPath() == null) {
						menuFragment.selectedMap = NetworkUtils.appendTitle(menuFragment.selectedMap, ((Menu) menus.get(i)).getCaption());
						VehicleScanFragment.applyTitleStyle(menuFragment.selectedMap, menuFragment.context);
						menuFragment.firstThreeFlag = true;
						// A branch with a null path adds the text "null" to this prefix. The leaf
						// key below strips that text.
						String childrenPath = pathPrefix + ((Menu) menus.get(i)).getPath();
						menuFragment.showBrandListWithPath(menuFragment.contentLayout, ((Menu) menus.get(i)).getChilds(), childrenPath);
					} else {
						DiagnosisLogger.logInfo(VehicleMenuFragment.TAG, "path=" + pathPrefix + ((Menu) menus.get(i)).getPath());
						DiagnosisLogger.logInfo(VehicleMenuFragment.TAG, "path=" + AppConfig.vciModel + " " + AppConfig.bluetoothAddress + " " + AppConfig.lastError + " ");
						// replaceAll turns each "null/" into "/". For example, "Xnull/Y" becomes
						// "X/Y".
						menuFragment.pendingKey = (AppConfig.lastError + pathPrefix + ((Menu) menus.get(i)).getPath()).replaceAll("null/", "/");
						DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "===汽车诊断激活系统路径==" + menuFragment.pendingKey + "----" + ((Menu) menus.get(i)).getCaption());
						// Mode "1" appends the caption, saves the map and builds the title leader
						// from cacheMap. Mode "0" uses selectedMap without the caption and passes
						// the caption as the page name.
						if (menuFragment.modeFlag.equals("1")) {
							menuFragment.selectedMap = NetworkUtils.appendTitle(menuFragment.selectedMap, ((Menu) menus.get(i)).getCaption());
							VehicleScanFragment.applyTitleStyle(menuFragment.selectedMap, menuFragment.context);
							menuFragment.saveSelectedMap();
							menuFragment.titleLeader.setMapLeader(AppConfig2.cacheMap);
							menuFragment.titleLeader.setTitleString(menuFragment.functionName);
							menuFragment.contentFragment.openMenuPage(menuFragment.pendingKey, menuFragment.titleLeader);
						} else if (menuFragment.modeFlag.equals("0")) {
							menuFragment.titleLeader.setMapLeader(menuFragment.selectedMap);
							menuFragment.titleLeader.setTitleString(menuFragment.functionName);
							menuFragment.contentFragment.openMenuPageWithNote(menuFragment.pendingKey, menuFragment.titleLeader, ((Menu) menus.get(i)).getCaption(), ((Menu) menus.get(i)).getActiveNote());
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
