/*
 * Binder handed to bound clients so they can reach the AnalyseService instance through getService.
 */
package com.fentelor.mds.service;

import android.os.Binder;

public class AnalyseBinder extends Binder
{
  final AnalyseService service;

  public AnalyseBinder(AnalyseService paramAnalyseService)
  {
    this.service = paramAnalyseService;
  }

  public AnalyseService getService()
  {
    return this.service;
  }
}
