package com.fentelor.mds.activity;

import android.support.v4.view.ViewPager;

import com.fentelor.mds.core.DiagnosisLogger;

class BrandPageChangeListener implements ViewPager.OnPageChangeListener {

    final ChooseBrandActivity activity;

    BrandPageChangeListener(ChooseBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * A new page resets the title and stores the page index in pendingCount.
     * Function 0 is broadcast last.
     */
    @Override
    public void onPageSelected(int arg0) {
        activity.applyMapLeader(null, activity.context);
        activity.pendingCount = arg0;
        DiagnosisLogger.logInfo(ChooseBrandActivity.TAG, "==onPageSelected");
        activity.broadcastFunction(0);
    }
}
