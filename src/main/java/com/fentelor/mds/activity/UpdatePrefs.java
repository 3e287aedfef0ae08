/*
 * Button listener on the brand activity. It opens RegisterActivity with RELATE_DEVICE set to 4, as
 * a new task that reuses an instance already on top, and then dismisses the dialog.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.register.RegisterActivity;

class UpdatePrefs implements DialogInterface.OnClickListener {

    final ChooseBrandActivity activity;

    UpdatePrefs(ChooseBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        intent.putExtra("RELATE_DEVICE", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
