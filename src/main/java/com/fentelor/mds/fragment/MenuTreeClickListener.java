/*
 * Handles taps in a menu list. It updates the title path held in selectedMap, then either shows
 * the tapped item's children or opens the item's page through contentFragment, chosen by modeFlag.
 * It shares firstThreeFlag and threePointPath with VehicleMenuItemClickListener and
 * FragmentCommandReceiver.
 */
package com.fentelor.mds.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.xml.model.Menu;

import java.util.List;

/**
 * 构造车型列表的Item点击监听器
 */
class MenuTreeClickListener implements AdapterView.OnItemClickListener {
	final VehicleMenuFragment menuFragment;
	private final List menus;

	/**
	 * 构造方法
	 * @param menuFragment 所属页面
	 * @param menus
	 */
	MenuTreeClickListener(VehicleMenuFragment menuFragment, List menus) {
		this.menuFragment = menuFragment;
		this.menus = menus;
	}

	/**
	 * 监听时间的处理方法
	 * @param parent   parent
	 * @param view     controller
	 * @param position 控件位置
	 * @param id       ID
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps within 1000 ms of the last accepted one are ignored. The timestamp is static, so
		// the debounce applies across listeners.
		if (System.currentTimeMillis() - AppConfig.lastTimeMillis > 1000) {
			AppConfig.lastTimeMillis = System.currentTimeMillis();
			try {
				if (menus != null && menus.size() != 0) {
					// The first tap in a freshly shown list only records the caption length plus
					// one. For example, "Engine" gives 7.
					if (menuFragment.firstThreeFlag) {
						menuFragment.firstThreeFlag = false;
						menuFragment.threePointPath = ((Menu) menus.get(position)).getCaption().length() + 1;
					} else {
						// A later tap replaces the previous sibling: when the joined title is at
						// least threePointPath long, the last title is dropped before the new
						// caption is added.
						if (NetworkUtils.joinTitles(menuFragment.selectedMap).length() - menuFragment.threePointPath >= 0) {
							NetworkUtils.removeLastTitle(menuFragment.selectedMap);
							menuFragment.threePointPath = ((Menu) menus.get(position)).getCaption().length() + 1;
						}
					}
					menuFragment.selectedMap = NetworkUtils.appendTitle(menuFragment.selectedMap, ((Menu) menus.get(position)).getCaption());
					VehicleScanFragment.applyTitleStyle(menuFragment.selectedMap, menuFragment.context);
					// An item counts as a branch when it has children or has no path. Showing its
					// children re-arms firstThreeFlag for that new list.
					if (((Menu) menus.get(position)).getChilds() != null && ((Menu) menus.get(position)).getChilds().size() != 0 || ((Menu) menus.get(position)).getPath() == null) {
						menuFragment.firstThreeFlag = true;
						menuFragment.showBrandList(menuFragment.contentLayout, ((Menu) menus.get(position)).getChilds());
					} else {
						// For a leaf the key is AppConfig.lastError followed by the item path.
						// modeFlag "1" opens a plain page and "0" opens a page with the item's
						// active note. Any other value opens nothing.
						menuFragment.pendingKey = AppConfig.lastError + ((Menu) menus.get(position)).getPath();
						menuFragment.saveSelectedMap();
						menuFragment.titleLeader.setMapLeader(AppConfig2.cacheMap);
						menuFragment.titleLeader.setTitleString(menuFragment.functionName);
						if (menuFragment.modeFlag.equals("1")) {
							menuFragment.contentFragment.openMenuPage(menuFragment.pendingKey, menuFragment.titleLeader);
						} else if (menuFragment.modeFlag.equals("0")) {
							menuFragment.contentFragment.openMenuPageWithNote(menuFragment.pendingKey, menuFragment.titleLeader, null, ((Menu) menus.get(position)).getActiveNote());
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
