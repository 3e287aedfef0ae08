// Stand-in for the QR scanner's inactivity timer: finishes the activity after
// five minutes without a scan.
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
    private static final long TIMEOUT_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    public InactivityTimer(final Activity activity) {
        finish = new Runnable() {
            public void run() { activity.finish(); }
        };
        onActivity();
    }

    /** Restarts the countdown. */
    public void onActivity() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, TIMEOUT_MS);
    }

    /** Stops the countdown. */
    public void shutdown() { handler.removeCallbacks(finish); }
}
