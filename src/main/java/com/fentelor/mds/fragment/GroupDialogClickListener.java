/*
 * Confirm and cancel handler for the dialog GroupClickListener opens on a network that is neither
 * none nor wifi. Both buttons dismiss the dialog. On confirm, the pressed button is tagged with
 * the group index passed in as childPosition. That way the view sent as msg.obj carries the same
 * Integer tag as the row view GroupClickListener sends directly, and for state 0 message 2 is
 * posted to the fragment handler.
 */
package com.fentelor.mds.fragment;

import android.os.Message;
import android.view.View;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.ConfirmDialog;

class GroupDialogClickListener implements View.OnClickListener {
    private final int childPosition;
    private final int groupState;
    final GroupClickListener parentListener;

    GroupDialogClickListener(final GroupClickListener parentListener, final int childPosition, final int groupState){
        this.parentListener = parentListener;
        this.childPosition = childPosition;
        this.groupState = groupState;
    }	
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_confirm:
                ConfirmDialog.dismissConfirm();
                v.setTag(childPosition);
                if(groupState == 0){
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = v;
                    this.parentListener.adapter.fragment.handler.sendMessage(msg);
                }
                break;
            case R.id.btn_cancel:
                ConfirmDialog.dismissConfirm();
                break;
        }
    }

}
