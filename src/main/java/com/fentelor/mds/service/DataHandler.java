/*
 * Handler for DataService that turns connection results and sync events into UI status callbacks,
 * status changes and follow-up work. Message 0 reports a manual connect starting, 1 a socket
 * obtained, 2 a failed connection, 90 and 91 the start and end of a bin sync over the Bluetooth
 * socket, and 100 the start of the periodic ADB check. It reads and writes the service's
 * package-private fields directly. Every message first logs appContext.getStatus(), so the
 * service's onStart must have set appContext before any message arrives.
 */
package com.fentelor.mds.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.BinSyncHandler;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.view.WaitingDialog;

import java.util.Timer;

class DataHandler extends Handler
{
  final DataService service;

  DataHandler(DataService paramDataService)
  {
    this.service = paramDataService;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    DiagnosisLogger.logInfo("com.fentelor.mds", "---onReceive---" + paramMessage.what + "   count=" + this.service.appContext.getStatus());
    DiagnosisLogger.logInfo("com.fentelor.mds", "---onReceive---setAutoConnect=" + this.service.setAutoConnect);
    // Any message that arrives once the status has reached 3 ends the connecting phase.
    if (this.service.appContext.getStatus() >= 3)
      this.service.bconnectting = false;
    switch (paramMessage.what)
    {
    case 0:
      if (this.service.bluetoothstatusUiListener != null)
        this.service.bluetoothstatusUiListener.onStatus(0);
      break;
    case 1:
      // Manual connection: success is reported and bConnect set only when a UI listener is
      // registered, and the auto-connect steps below are skipped.
      if (!this.service.setAutoConnect)
      {
        if (this.service.bluetoothstatusUiListener != null)
        {
          this.service.bluetoothstatusUiListener.onStatus(1);
          this.service.bConnect = true;
        }
        break;
      }
      this.service.appContext.setActive(true);
      this.service.appContext.setStatus(4);
      this.service.bConnect = true;
      String[] isFinishedFirst=AppPrefs.getInstance(this.service.appContext).getIsFinishedFirst().split(",");
      // The stored value is split on commas and must hold at least two fields; the waiting dialog
      // and the sync (message 90 after 500 ms) start only when the first is not the text null, the
      // second is not false, and no loading dialog is showing.
      if (!isFinishedFirst[0].equals("null") && !isFinishedFirst[1].equals("false")&&!LoadingDialog.isDialogShowing()) {
        WaitingDialog.showDialog(this.service.appContext.getTopActivity(), this.service.getString(R.string.bluetooth_connect_success_loading), false, false,null);
        this.service.mHandledataservice.sendEmptyMessageDelayed(90,500);
      }
      break;
    case 2:
      // Manual mode with the app inactive: the listener is told and the link dropped, both only
      // when a listener is set.
      if ((!this.service.setAutoConnect) && (!this.service.appContext.isActive()))
      {
        if (this.service.bluetoothstatusUiListener != null)
        {
          this.service.bluetoothstatusUiListener.onStatus(2);
          this.service.disConn();
        }
        break;
      }
      // Auto-mode retry reconnects to the last auto address and adds 1 to the status, e.g. status
      // 1 retries and becomes 2, status 2 retries and becomes 3, and at 3 no further retry is
      // made.
      if ((this.service.setAutoConnect) && (this.service.appContext.getStatus() < 3))
      {
        this.service.disConn();
        this.service.connectBluetoothForAuto(this.service.mdeviceAddress);
        this.service.appContext.setStatus(1 + this.service.appContext.getStatus());
      }
      break;
    case 90:
      // The sync gets the top activity as its context when one exists, else the application
      // context, together with the current socket and the service's handler.
      this.service.updatevci = new BinSyncHandler
              (this.service.appContext.getTopActivity() == null? this.service.getApplicationContext():this.service.appContext.getTopActivity()
              , this.service.getBluetoothSocket(),this.service.mHandledataservice);
      this.service.updatevci.startBinSync();
      break;
    case 91:
      // Sync finished: the dialog and the sync object are dropped, and a top activity whose simple
      // class name is BluetoothDialog is closed.
      WaitingDialog.dismissDialog();
      this.service.updatevci = null;
      Activity topactivity = this.service.appContext.getTopActivity();
      if (topactivity != null && topactivity.getClass().getSimpleName().equals("BluetoothDialog")) {
        topactivity.finish();
      }
      break;
    case 100:
      // service.timer is replaced before the thread starts, so ConnectRunnable schedules the ADB
      // check on this new timer.
      this.service.timer = new Timer();
      new Thread(new ConnectRunnable(this)).start();
      break;
    default:
      break;
    }
  }
}
