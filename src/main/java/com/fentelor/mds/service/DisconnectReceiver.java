/*
 * Broadcast receiver that, on the com.jbt.mds.choosefunctionactivity.bluetooth.disconnect action,
 * reports status 1 to the AnalyseService's status listener when one is set; other actions are
 * ignored.
 */
package com.fentelor.mds.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DisconnectReceiver extends BroadcastReceiver
{
  final AnalyseService service;

  DisconnectReceiver(AnalyseService paramAnalyseService)
  {
    this.service = paramAnalyseService;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("com.jbt.mds.choosefunctionactivity.bluetooth.disconnect".equals(paramIntent.getAction()))
      if (this.service.statusListener != null)
        this.service.statusListener.onStatus(1);
  }
}
