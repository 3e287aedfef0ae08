/*
 * Receives broadcasts for ChooseBrandFragment and acts on the int extra "brocastFunction", but
 * only while the fragment is visible. Case 0 clears the menus and content and hides the panels.
 * Case 2 reloads brand menus for the name from callback.onError and builds a fresh
 * BrandListController on rootView. Case 3 merges the cached selection map and passes it to
 * ChooseBrandActivity. Cases 4 and 5 toggle firstTwoFlag. Any exception thrown inside is caught
 * and dropped.
 */
package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentelor.mds.activity.ChooseBrandActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;

import java.util.HashMap;

class ControlBroadcastReceiver extends BroadcastReceiver {
    final ChooseBrandFragment fragment;

    ControlBroadcastReceiver(ChooseBrandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void onReceive(Context context, Intent intent) {
        try {
            String brandName = "";
            // If there are no extras, the NullPointerException lands in the catch below. A missing
            // key reads as 0 through Bundle.getInt, which selects the reset branch.
            switch (intent.getExtras().getInt("brocastFunction")) {
                case 0:
                    if (this.fragment.visible) {
                        // This resets the child index and content before applySelection runs, so
                        // the selection is reapplied on an empty state. firstFlag is set at the
                        // end.
                        this.fragment.childIndex = 0;
                        this.fragment.contentLayout.removeAllViews();
                        if (this.fragment.menus != null) {
                            this.fragment.menus.clear();
                            if (this.fragment.brandAdapter != null) {
                                this.fragment.brandAdapter.notifyDataSetChanged();
                            }
                        }
                        this.fragment.hideView(this.fragment.contentLayout);
                        this.fragment.hideView(this.fragment.menuLayout);
                        this.fragment.applySelection();
                        this.fragment.firstFlag = true;

                    }
                    break;
                case 4:
                    if (this.fragment.visible) {
                        // Cases 4 and 5 clear and set firstTwoFlag.
                        this.fragment.firstTwoFlag = false;
                    }
                    break;
                case 5:
                    if (this.fragment.visible) {
                        this.fragment.firstTwoFlag = true;
                    }
                    break;
                case 2:
                    if (this.fragment.visible) {
                        brandName = this.fragment.callback.onError();
                        this.fragment.modeFlag = brandName;
                        DiagnosisLogger.logDebug(ChooseBrandFragment.TAG, "==manorin=" + brandName);
                        // The menus must be loaded into brandMenus before the controller is built,
                        // because the controller sorts and displays exactly this list.
                        this.fragment.brandMenus = this.fragment.loadBrandMenus(this.fragment.countryPath, this.fragment.countryNameId, brandName);
                        // The controller is only a local variable; its list and adapter stay
                        // reachable only through the ListView it configures.
                        final BrandListController brandListController = new BrandListController(this.fragment ,this.fragment.getActivity(),this.fragment.brandMenus);
                        brandListController.initView(this.fragment.rootView);
                        this.fragment.childIndex = 0;
                        this.fragment.applySelection();
                        this.fragment.hideView(this.fragment.contentLayout);
                        // The views are removed after applySelection is called here, unlike case 0;
                        // changing the order changes what stays on screen.
                        this.fragment.contentLayout.removeAllViews();
                        this.fragment.hideView(this.fragment.menuLayout);
                        this.fragment.firstFlag = true;
                        this.fragment.brandMap.clear();
                    }
                    break;
                case 3:
                    if (this.fragment.visible) {
                        // The selection map is seeded from the global cache only when it is null
                        // or empty. This must happen before cacheMap is cleared two lines below,
                        // or the seed would be empty.
                        if (this.fragment.selectedMap == null || this.fragment.selectedMap.size() == 0) {
                            this.fragment.selectedMap = new HashMap();
                            this.fragment.selectedMap.putAll(AppConfig2.cacheMap);
                        }
                        this.fragment.firstThreeFlag = true;
                        this.fragment.selectedMap = NetworkUtils.copyMap(this.fragment.selectedMap);
                        AppConfig2.cacheMap.clear();
                        // After clearing, the cache is rebuilt holding only the entry appendTitle
                        // adds for functionName.
                        AppConfig2.cacheMap = NetworkUtils.appendTitle(AppConfig2.cacheMap, this.fragment.functionName);
                        ((ChooseBrandActivity) context).applyMapLeader(this.fragment.selectedMap, context);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // getStackTrace only returns the trace array, so nothing is logged.
            e.getStackTrace();
        }
    }

}
