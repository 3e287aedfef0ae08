/*
 * Handles the confirm dialog's two buttons for the online-update fragment. Confirm posts a message
 * code to the fragment's handler, or shows its cancel dialog when the network type is 0. Cancel
 * closes both the loading and confirm dialogs.
 */
package com.fentelor.mds.fragment;

import android.content.Context;
import android.view.View;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.ConfirmDialog;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.LoadingDialog;

class ButtonActionClickListener
  implements View.OnClickListener
{
  final OnlineUpdateFragment fragment;
  /**
   * Message code sent to the fragment's handler on confirm; its meaning belongs to that handler.
   */
  private final int action;

  ButtonActionClickListener(OnlineUpdateFragment paramOnlineUpdateFragment, int paramInt)
  {
    this.fragment = paramOnlineUpdateFragment;
    this.action = paramInt;
  }
  
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.btn_confirm:
      if (NetworkUtils.getNetworkType((Context) this.fragment.getActivity()) == 0)
      {
        this.fragment.showCancelDialog();
        break;
      }
      // The confirm dialog closes only after the message is posted; on network type 0 it stays
      // open.
      this.fragment.handler.sendEmptyMessage(action);
      ConfirmDialog.dismissConfirm();
      break;
    case R.id.btn_cancel: 
      LoadingDialog.dismissDialog();
      ConfirmDialog.dismissConfirm();
      break;
    default: 
      break;
    }
  }
}
