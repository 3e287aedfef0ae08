/*
 * Handles taps in ChooseBrandFragment's menu list and ignores taps that come within 1000 ms of the
 * last accepted one. An item with children, or with no path, adds its caption to the owner's
 * selectedMap and shows its children. A leaf item builds pendingKey from AppConfig.lastError,
 * basePath and the item path, then reports the choice to the owner's callback in a way set by
 * modeFlag.
 */
package com.fentelor.mds.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fentelor.mds.activity.ChooseBrandActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.xml.model.Menu;

import java.util.List;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	private final List menuItems;
	private final String basePath;

	MenuItemClickListener(final ChooseBrandFragment ownerFragment,
			final List menuItems,
			final String basePath) {
		this.owner = ownerFragment;
		this.menuItems = menuItems;
		this.basePath = basePath;
	}

	@Override
	public void onItemClick(final AdapterView parent,
			final View view,
			final int position,
			final long id) {

		// lastClickTime changes only on accepted taps, so fast repeated taps are dropped until a
		// full second has passed since the last accepted one.
		if ( (System.currentTimeMillis() - AppConfig.lastClickTime) > 1000L) {
			AppConfig.lastClickTime = System.currentTimeMillis();

			if (menuItems == null || menuItems.size() == 0) {
				return;
			}

			String LogicSelectString = null;

			try {

				// threePointPath holds the caption length plus one, which is the part one appended
				// caption adds to selectedMap. For example, the caption "Audi" gives 5.
				if (owner.firstThreeFlag) {
					owner.firstThreeFlag = false;
					owner.threePointPath = ( (Menu) menuItems.get(position)).getCaption().length() + 1;
				} else {

					if (NetworkUtils.joinTitles(owner.selectedMap).length() - owner.threePointPath >= 0) {
						NetworkUtils.removeLastTitle(owner.selectedMap);
						owner.threePointPath = ( (Menu) menuItems.get(position)).getCaption().length() + 1;
					}
				}

				// && binds tighter than ||, so a null path alone is enough to take this branch,
				// even for an item without children.
				if ( ( (Menu) menuItems.get(position)).getChilds() != null && ( (Menu) menuItems.get(position)).getChilds().size() != 0 || ( (Menu) menuItems.get(position)).getPath() == null) {

					owner.selectedMap = NetworkUtils.appendTitle(owner.selectedMap, ( (Menu) menuItems.get(position)).getCaption());
					( (ChooseBrandActivity) owner.context).applyMapLeader(owner.selectedMap, owner.context);

					// Resetting the flag makes the next tap, one level down, record its caption
					// length without first removing a title.
					owner.firstThreeFlag = true;
					LogicSelectString = this.basePath + ( (Menu) menuItems.get(position)).getPath();

					owner.showBrandListWithPath(owner.contentLayout, ( (Menu) menuItems.get(position)).getChilds(), LogicSelectString);

				} else {

					DiagnosisLogger.logInfo(ChooseBrandFragment.TAG, "path=" + this.basePath + ( (Menu) menuItems.get(position)).getPath());
					DiagnosisLogger.logInfo(ChooseBrandFragment.TAG, "path=" + AppConfig.vciModel + " " + AppConfig.bluetoothAddress + " " + AppConfig.lastError + " ");

					// replaceAll turns every "null/" into "/". For example, a null lastError,
					// basePath "/A" and path "/B" first give "null/A/B", which becomes "/A/B".
					owner.pendingKey =
							new StringBuilder()
							.append(AppConfig.lastError)
							.append(this.basePath)
							.append( ( (Menu) menuItems.get(position)).getPath())
							.toString()
							.replaceAll("null/", "/");


					DiagnosisLogger.logDebug(ChooseBrandFragment.TAG, "===汽车诊断激活系统路径==" + owner.pendingKey + "----" + ( (Menu) menuItems.get(position)).getCaption());


					// Mode "1" adds the leaf caption to selectedMap, syncs the cache and uses
					// AppConfig2.cacheMap as the map leader. Mode "0" uses selectedMap as it is
					// and also passes the caption. Any other mode stops after pendingKey is set.
					if (owner.modeFlag.equals("1")) {

						owner.selectedMap = NetworkUtils.appendTitle(owner.selectedMap, ( (Menu) menuItems.get(position)).getCaption());
						( (ChooseBrandActivity) owner.context).applyMapLeader(owner.selectedMap, owner.context);
						owner.syncSelectionCache();
						owner.titleLeader.setMapLeader(AppConfig2.cacheMap);
						owner.titleLeader.setTitleString(owner.functionName);
						owner.callback.onBrandSelected(owner.pendingKey, owner.titleLeader);

					} else if (owner.modeFlag.equals("0")) {

						owner.titleLeader.setMapLeader(owner.selectedMap);
						owner.titleLeader.setTitleString(owner.functionName);
						owner.callback.onBrandSelectedWithPath(owner.pendingKey, owner.titleLeader, ( (Menu) menuItems.get(position)).getCaption());
					}
				}
			} catch (Exception e) {

			}
		}
	}

	final ChooseBrandFragment owner;

}
