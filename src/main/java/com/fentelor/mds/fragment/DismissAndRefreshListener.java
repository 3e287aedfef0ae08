/*
 * Closes the fragment's confirm dialog on click. When built with refreshLogin true, it also logs
 * out and sends the user to the login screen.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

class DismissAndRefreshListener
  implements DialogInterface.OnClickListener
{
  final OnlineUpdateFragment fragment;
  private final boolean refreshLogin;

  DismissAndRefreshListener(OnlineUpdateFragment paramOnlineUpdateFragment, boolean paramBoolean)
  {
    this.fragment = paramOnlineUpdateFragment;
    this.refreshLogin = paramBoolean;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.fragment.confirmDialog.dismiss();
    if (refreshLogin)
    {
      this.fragment.logout();
      this.fragment.logoutToLogin();
    }
  }
}
