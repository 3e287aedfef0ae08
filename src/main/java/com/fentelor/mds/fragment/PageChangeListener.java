/*
 * Reacts to tab changes in the vehicle scan pager. On each page selection, the title style is
 * reset without a title map, the new index is stored as the current tab, and function 0 is
 * broadcast; scroll events do nothing.
 */
package com.fentelor.mds.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MenuMessageHandler messageHandler;

    PageChangeListener(MenuMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void onPageSelected(int index) {
        // Passes no title map, unlike the menu load handler, which passes the selected titles when
        // a brand loads.
        VehicleScanFragment.applyTitleStyle(null, messageHandler.fragment.context);
        messageHandler.fragment.currentTabIndex = index;
        // Function 0 is broadcast whenever the page changes.
        messageHandler.fragment.broadcastFunction(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
