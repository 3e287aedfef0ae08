/*
 * OK button of the VIN input dialog. It reads the entered text and rejects any length other than
 * 17 with a toast. Otherwise it clears the shared and activity map caches and activates the
 * function at the stored index and leader with that VIN.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.dialog.InputDialogBuilder;
import com.fentelor.mds.model.IntentTitleLeader;

class ConfirmOkListener implements DialogInterface.OnClickListener {

    final ChooseCarTypeActivity activity;
    private final InputDialogBuilder vinSource;
    private final int index;
    private final IntentTitleLeader leader;

    ConfirmOkListener(ChooseCarTypeActivity activity, InputDialogBuilder vinSource, int index, IntentTitleLeader leader) {
        this.activity = activity;
        this.vinSource = vinSource;
        this.index = index;
        this.leader = leader;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        String vin = vinSource.getInput();
        // On a wrong length the dialog stays open so the input can be corrected. For example, a
        // 16-character entry only shows toast_setvin.
        if (vin.length() != 17) {
            Toast.makeText(
                    activity.context,
                    activity.getString(R.string.toast_setvin),
                    Toast.LENGTH_SHORT).show();
        } else {
            MapCache.clearVectorMap();
            MapCache.clearOtherMap();
            activity.clearMapCaches();
            activity.activateFunctionWithPath(index, leader, vin);
            dialogInterface.dismiss();
        }
    }
}
