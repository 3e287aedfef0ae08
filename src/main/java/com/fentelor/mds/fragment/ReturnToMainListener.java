/*
 * Dialog handler that closes the dialog and then, if a network is present, returns to the caller.
 * It sets result code 1 with a MainActivity intent and finishes the host activity. Without a
 * network it only shows a short toast.
 */
package com.fentelor.mds.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.util.NetworkUtils;

/**
 * 返回主界面
 */
class ReturnToMainListener implements DialogInterface.OnClickListener {
    final ChooseBrandFragment fragment;
    

    ReturnToMainListener(ChooseBrandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (NetworkUtils.getNetworkType(this.fragment.context) == 0) {
            Toast.makeText(this.fragment.context, this.fragment.getResources().getString(R.string.net_unabled),
             0).show();
        } else {
            Activity mContext = fragment.getActivity();
            Intent intent = new Intent(mContext, MainActivity.class);
            // Result code 1 reaches the activity that started this one through onActivityResult.
            mContext.setResult(1, intent);
            mContext.finish();
        }
    }

}
