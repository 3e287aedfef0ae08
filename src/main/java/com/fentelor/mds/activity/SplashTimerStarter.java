package com.fentelor.mds.activity;

import java.util.Timer;

/**
 * Creates the splash Timer and schedules a SplashTimerTask on it, running first at once and then
 * every 2000 ms. Both are stored in SplashActivity so the task can cancel them.
 */
class SplashTimerStarter implements Runnable {

   final SplashActivity activity;

   SplashTimerStarter(SplashActivity arg2) {
      this.activity = arg2;
   }

   public void run() {
      this.activity.timer = new Timer();
      this.activity.timerTask = new SplashTimerTask(this);
      this.activity.timer.schedule(this.activity.timerTask, 0L, 2000L);
   }
}
