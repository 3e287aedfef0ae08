/*
 * Contract through which the brand-choosing screen reports a selection, resolves a path and asks
 * for a brand value.
 */
package com.fentelor.mds.fragment;

import com.fentelor.mds.model.IntentTitleLeader;

public interface ChooseBrandCallback {
    void onBrandSelected(String str, IntentTitleLeader intentTitleLeader);
    

    void onBrandSelectedWithPath(String str, IntentTitleLeader intentTitleLeader, String str2);

    String findPath(String str);

    /**
     * ControlBroadcastReceiver case 2 uses the returned string as the brand name for reloading
     * menus.
     */
    String onError();
   
}
