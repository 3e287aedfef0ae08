/*
 * Turns the checked state into the activity's analyseMode, "0" when checked and "1" when
 * unchecked, then broadcasts function 2 to announce the new mode.
 */
package com.fentelor.mds.activity;

import com.fentelor.mds.view.OnCheckedChangeListener;

class BrandConfirmCallback implements OnCheckedChangeListener {

    final ChooseBrandActivity activity;

    BrandConfirmCallback(ChooseBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
            activity.analyseMode = "0";
        } else {
            activity.analyseMode = "1";
        }
        activity.broadcastFunction(2);

    }
}
