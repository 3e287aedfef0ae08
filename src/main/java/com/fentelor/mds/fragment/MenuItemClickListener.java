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

/**
 * Handles a tap in the brand menu. A tap inside 1000 ms of the last accepted one is ignored, and
 * an empty list does nothing.
 */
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

		if ( (System.currentTimeMillis() - AppConfig.lastClickTime) > 1000L) {
			AppConfig.lastClickTime = System.currentTimeMillis();

			if (menuItems == null || menuItems.size() == 0) {
				return;
			}

			String LogicSelectString = null;

			try {

				// threePointPath holds the caption length plus one, which is the part one appended
				// caption adds to currentPath. For example, the caption "Audi" gives 5.
				if (owner.firstThree) {
					owner.firstThree = true;
					owner.threePointPath = ( (Menu) menuItems.get(position)).getCaption().length() + 1;
				} else {

					// When the trimmed path is at least that long, the last caption is removed
					// first so that a sibling tap replaces it instead of stacking.
					if (NetworkUtils.trimmedPath(owner.currentPath).length() - owner.threePointPath >= 0) {
						NetworkUtils.removeLastCaption(owner.currentPath);
						owner.threePointPath = ( (Menu) menuItems.get(position)).getCaption().length() + 1;
					}
				}

				// An item with children, or with no path, is a branch: the caption is appended and
				// the child menus open. Any other item is a leaf that opens a function page.
				if ( ( (Menu) menuItems.get(position)).getChilds() != null && ( (Menu) menuItems.get(position)).getChilds().size() != 0 || ( (Menu) menuItems.get(position)).getPath() == null) {

					owner.currentPath = NetworkUtils.appendCaption(owner.currentPath, ( (Menu) menuItems.get(position)).getCaption());
					( (ChooseBrandActivity) owner.context).onBrandSelected(owner.currentPath, owner.context);

					owner.firstThree = true;
					LogicSelectString = this.basePath + ( (Menu) menuItems.get(position)).getPath();

					owner.openChildMenus(owner.childContainer, ( (Menu) menuItems.get(position)).getChilds(), LogicSelectString);

				} else {

					DiagnosisLogger.logInfo(ChooseBrandFragment.TAG, "path=" + this.basePath + ( (Menu) menuItems.get(position)).getPath());
					DiagnosisLogger.logInfo(ChooseBrandFragment.TAG, "path=" + AppConfig.vciModel + " " + AppConfig.bluetoothAddress + " " + AppConfig.lastError + " ");

					owner.targetPath =
							new StringBuilder()
							.append(AppConfig.lastError)
							.append(this.basePath)
							.append( ( (Menu) menuItems.get(position)).getPath())
							.toString()
							.replaceAll("null/", "/");


					DiagnosisLogger.logDebug(ChooseBrandFragment.TAG, "===汽车诊断激活系统路径==" + owner.targetPath + "----" + ( (Menu) menuItems.get(position)).getCaption());


					// Mode "1" records the caption and resets the selection before the page opens.
					// Mode "0" passes the caption along instead. Any other mode does nothing.
					if (owner.brandMode.equals("1")) {

						owner.currentPath = NetworkUtils.appendCaption(owner.currentPath, ( (Menu) menuItems.get(position)).getCaption());
						( (ChooseBrandActivity) owner.context).onBrandSelected(owner.currentPath, owner.context);
						owner.resetSelection();
						owner.titleLeader.setMapLeader(AppConfig2.cacheMap);
						owner.titleLeader.setTitleString(owner.titleString);
						owner.menuCallback.openMenuPage(owner.targetPath, owner.titleLeader);

					} else if (owner.brandMode.equals("0")) {

						owner.titleLeader.setMapLeader(owner.currentPath);
						owner.titleLeader.setTitleString(owner.titleString);
						owner.menuCallback.openMenuPageWithCaption(owner.targetPath, owner.titleLeader, ( (Menu) menuItems.get(position)).getCaption());
					}
				}
			} catch (Exception e) {

			}
		}
	}

	final ChooseBrandFragment owner;

}
