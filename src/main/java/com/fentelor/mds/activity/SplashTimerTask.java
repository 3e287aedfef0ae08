package com.fentelor.mds.activity;

import android.os.SystemClock;

import com.fentelor.mds.util.FileUtil;

import java.util.TimerTask;

/**
 * Periodic splash check: when the deadline passes or findStorageVolume returns true, it posts 10,
 * cancels and clears both the timer and this task; otherwise it waits for the next tick.
 */
class SplashTimerTask extends TimerTask {

   final SplashTimerStarter starter;

   SplashTimerTask(SplashTimerStarter arg2) {
      super();
      this.starter = arg2;
   }

   public void run() {
      // splashTimeoutMs is compared with elapsedRealtime, so it must hold a deadline on that
      // clock; e.g. 50000 ends the wait once the device has been up 50 s.
      if (SystemClock.elapsedRealtime() >= this.starter.activity.splashTimeoutMs) {
         this.starter.activity.handler.sendEmptyMessage(10);
         this.starter.activity.timer.cancel();
         this.starter.activity.timerTask.cancel();
         this.starter.activity.timer = null;
         this.starter.activity.timerTask = null;
      } else if (FileUtil.findStorageVolume(this.starter.activity.context)) {
         this.starter.activity.handler.sendEmptyMessage(10);
         this.starter.activity.timer.cancel();
         this.starter.activity.timerTask.cancel();
         this.starter.activity.timer = null;
         this.starter.activity.timerTask = null;
      }

   }
}
