/*
 * Timer callback for the phone-change countdown: each run posts what 10 to the activity's
 * messageHandler, so the button text changes on the handler's thread, not the Timer thread.
 */
package com.fentelor.mds.activity.personal;

import java.util.TimerTask;

class CallNumberTimerTask extends TimerTask {
    final ChangeCallNumberActivity activity;

    CallNumberTimerTask(ChangeCallNumberActivity changeCallNumberActivity) {
        activity = changeCallNumberActivity;
    }

    @Override
    public void run() {
        activity.messageHandler.sendEmptyMessage(10);
    }
}
