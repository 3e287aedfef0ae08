/*
 * Supplies the brand activity's pager with one ChooseBrandFragment per menuList entry. Each
 * fragment receives the entry's path under functionPath, its caption, an mtoid looked up in the
 * database for the same path under mFunctionPath, and the activity's functionName. The most
 * recently created fragment is also kept in the activity's backHandler.
 */
package com.fentelor.mds.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.fragment.ChooseBrandFragment;
import com.fentelor.mds.util.DbQueries;

/**
 * 动态品牌Fragment适配
 */
class FunctionPagerAdapter extends FragmentPagerAdapter {

    final ChooseBrandActivity activity;

    public FunctionPagerAdapter(ChooseBrandActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null or empty menuList gives zero pages, so the pager never asks getItem for a
        // position.
        if (activity.menuList == null || activity.menuList.size() == 0) {
            return 0;
        }
        return activity.menuList.size();
    }

    @Override
    public Fragment getItem(final int arg0) {

        String mPath = activity.functionPath + (activity.menuList.get(arg0)).getPath()+"/";

        String name = (activity.menuList.get(arg0)).getCaption();

        // The query result is read with get("mtoid") directly, so the lookup must return a map.
        // When the key is absent, CountryNameID is stored as null.
        String mCountryNameID = (String) DbQueries.queryPathToMtoidMap(null,
                activity.vehicleInfo,
                activity.mFunctionPath + (activity.menuList.get(arg0)).getPath()+"/").get("mtoid");

        DiagnosisLogger.logDebug(ChooseBrandActivity.TAG, "==mCountryNameID01=" + mCountryNameID + "==path" + activity.mFunctionPath + (activity.menuList.get(arg0)).getPath()+"/");

        activity.backHandler = new ChooseBrandFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CountryPath", mPath);
        bundle.putString("CountryName", name);
        bundle.putString("CountryNameID", mCountryNameID);
        bundle.putString("FunctionName", activity.functionName);
        bundle.putBoolean("isFirst", true);
        activity.backHandler.setArguments(bundle);
        return activity.backHandler;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        String temp = null;
        if (activity.menuList != null && activity.menuList.size() != 0) {
            // The modulo keeps the index inside the list; for example, with 3 captions, position 4
            // maps to entry 1.
            temp = (activity.menuList.get(position % activity.menuList.size()))
                    .getCaption();
        }
        return temp;
    }

}
