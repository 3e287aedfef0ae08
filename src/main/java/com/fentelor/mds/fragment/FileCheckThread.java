/*
 * Runs on a background thread and acts only when both the user's Menu.xml and StrTable.txt files
 * exist. It then opens the CustomProgressBar activity and waits until that activity is live. Next
 * it records the vehicle entry count in AppConfig.maxRetry and has the fragment scan its database.
 * If either file is missing, the thread ends without doing anything.
 */
package com.fentelor.mds.fragment;

import android.content.Intent;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.view.CustomProgressBar;

import java.io.File;

class FileCheckThread
  extends Thread
  implements Runnable
{
  final OnlineUpdateFragment fragment;

  public FileCheckThread(OnlineUpdateFragment paramOnlineUpdateFragment)
  {
    this.fragment = paramOnlineUpdateFragment;
  }
  
  @Override
  public void run()
  {
    super.run();
    try
    {
      File localFile1 = new File(AppConfig.userName + "Menu.xml");
      File localFile2 = new File(AppConfig.userName + "StrTable.txt");
      if ((localFile1.exists()) && (localFile2.exists()))
      {
        Intent localIntent = new Intent();
        localIntent.setFlags(805306368);
        localIntent.setClass(this.fragment.context, CustomProgressBar.class);
        this.fragment.startActivity(localIntent);
        while (CustomProgressBar.instance == null || CustomProgressBar.instance.isFinishing()) Thread.sleep(10);
        try
        {
          AppConfig.maxRetry = AppConfig2.rawVehicleEntries.size();
        }
        catch (Exception localException2)
        { 
           // If reading the entry count fails, message 9 is posted to the fragment's handler.
           this.fragment.handler.sendEmptyMessage(9);
        }
        DiagnosisLogger.logDebug("==OnlineUpdateFragment", "==count=" + AppConfig2.rawVehicleEntries.size());
        this.fragment.scanDatabase();
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
  }
}
