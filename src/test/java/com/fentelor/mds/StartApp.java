package com.fentelor.mds;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as the phone would (application, then the launcher SplashActivity) against
 * the server stand-in, prints each screen it reaches and writes a PNG of it to target/screens, and stops
 * after -Dstart.seconds (60). A person's part is played only where the app waits for one: the guide's
 * last page is swiped to and its button tapped, with -Dstart.user and -Dstart.password the login
 * form is filled in and sent, and the sync's offer of new data is taken. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        AppHost.boot();
        Synced.onWifi();
        AppHost.attachVci(true);
        System.out.println("server stand-in at " + com.fentelor.mds.util.AppConfig.servletUrl + ", data volume " + AppHost.volume);
        AppHost.launch(SplashActivity.class, new android.content.Intent());
        // Defaults to 60 seconds.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 60);
        String seen = "";
        boolean typed = false;
        while (System.currentTimeMillis() < end) {
            // Advances the app 500 ms per pass; a screen is printed and pictured only when its
            // description changes.
            AppHost.run(500);
            String now = AppHost.describe();
            if (!now.equals(seen)) {
                seen = now;
                System.out.println("SCREEN " + now);
                try {
                    shoot();
                } catch (RuntimeException e) { // a view not ready to be drawn yet: the next screen change draws it
                    System.out.println("(no picture: " + e.getMessage() + ")");
                }
            }
            Activity top = AppHost.top();
            // Repeated on every pass while the guide is up; the button is clicked only once it is
            // shown.
            if (top instanceof LeadMainActivity) {
                ViewPager pager = top.findViewById(R.id.VpLeadMainViewPager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                View go = top.findViewById(R.id.IvLeadIntentMain);
                if (go != null && go.isShown()) go.performClick();
            } else if (top instanceof com.fentelor.mds.activity.UpdateData && AppHost.dialog() != null) {
                // the sync asks whether to fetch the new data: the person says OK
                Synced.click(AppHost.dialog().getWindow().getDecorView(), "OK");
            } else if (top instanceof LoginActivity && !typed && System.getProperty("start.user") != null && AppHost.dialog() == null) {
                ((EditText) top.findViewById(R.id.edit_userName)).setText(System.getProperty("start.user"));
                ((EditText) top.findViewById(R.id.edit_psw)).setText(System.getProperty("start.password", ""));
                top.findViewById(R.id.loginLayout).performClick();
                typed = true;
            }
        }
        AppHost.shutdown();
    }

    private void shoot() throws Exception {
        Activity top = AppHost.top();
        if (top == null) return;
        Dialog d = AppHost.dialog();
        // Pictures the dialog when one is up, otherwise the activity.
        View v = d != null ? d.getWindow().getDecorView() : top.getWindow().getDecorView();
        int w = 800, h = 1280;
        // Width is exactly 800, height at most 1280; Math.max(1, ...) keeps createBitmap from
        // getting a zero height.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, w, Math.max(1, v.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // For example, "03-LoginActivity.png"; the counter keeps the files in the order reached.
        File png = new File(screens, String.format("%02d-%s.png", ++shots, top.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
