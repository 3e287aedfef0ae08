package com.fentelor.mds.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MenuMessageHandler messageHandler;

    PageChangeListener(MenuMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void onPageSelected(int index) {
        // Passing null resets the title for the newly selected tab before the tab index changes.
        VehicleScanFragment.applyTitleStyle(null, messageHandler.fragment.context);
        messageHandler.fragment.currentTabIndex = index;
        // The fragment's error code is reset to 0 whenever the page changes.
        VehicleScanFragment.handleErrorCodeOf(messageHandler.fragment, 0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
