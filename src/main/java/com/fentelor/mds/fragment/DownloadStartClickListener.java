/*
 * Calls the fragment's startDownloads on click, unless NetworkUtils reports network type 0, in
 * which case it shows the fragment's cancel dialog instead.
 */
package com.fentelor.mds.fragment;

import android.content.Context;
import android.view.View;

import com.fentelor.mds.util.NetworkUtils;

class DownloadStartClickListener
  implements View.OnClickListener
{
  final OnlineUpdateFragment fragment;

  DownloadStartClickListener(OnlineUpdateFragment paramOnlineUpdateFragment)
  {
    this.fragment = paramOnlineUpdateFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (NetworkUtils.getNetworkType((Context) this.fragment.getActivity()) == 0)
    {
      this.fragment.showCancelDialog();
      return;
    }
    this.fragment.startDownloads();
  }
}
