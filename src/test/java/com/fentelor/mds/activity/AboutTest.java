/*
 * Tests the About screen, each test starting from a logged-in demo user: the version label, the
 * update check when it fails, when a newer version is offered and when the server answers 404, the
 * dial and website links, and the long-click log label. check() clicks the update button and waits
 * for a toast or a new top screen, then returns the latest toast text.
 */
package com.fentelor.mds.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.SignIn;
import com.fentelor.mds.dialog2.UpdatePopupDialog;
import com.fentelor.mds.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private AboutActivity about;

    @Before
    public void up() throws Exception {
        AppHost.boot();
        SignIn.as("demo_user", "demo1234");
        about = AppHost.launch(AboutActivity.class, new Intent());
    }

    @After
    public void down() {
        // Reads the property again to undo the URL change made by
        // reportsFailedCheckAndHidesLogSwitch before the next test.
        AppConfig.servletUrl = System.getProperty("mds.servletUrl"); // as a new process reads it again
        AppHost.shutdown();
    }

    private String check() throws Exception {
        // The reset keeps an older toast from ending the wait; if a new screen ends it instead,
        // the result may be null.
        ShadowToast.reset();
        about.findViewById(R.id.about_updated).performClick();
        AppHost.until(() -> ShadowToast.shownToastCount() > 0 || AppHost.top() != about, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsVersionChecksUpdateDialsAndOpensWebsite() throws Exception {
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_versionno)).getText().toString());
        assertEquals(about.getString(R.string.internet_exception), check());
        // A served version above the label's 1.0 makes the next check show the update dialog,
        // which is cancelled back to About.
        AppHost.server.appVersion = "1.1";
        check();
        AppHost.await(UpdatePopupDialog.class, 3000).findViewById(R.id.popup_cancel).performClick();
        AppHost.await(AboutActivity.class, 3000);
        about.findViewById(R.id.about_phone).performClick();
        Intent dial = shadowOf(about).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getData());
        about.findViewById(R.id.jinben_home).performClick();
        JinbenTengActivity web = AppHost.await(JinbenTengActivity.class, 3000);
        assertEquals("http://localhost", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void reportsFailedCheckAndHidesLogSwitch() throws Exception {
        // The changed path gets a 404, which the screen reports as network off rather than as the
        // internet error.
        AppConfig.servletUrl = AppConfig.servletUrl.replace("/mds/servlet", "/files/none"); // the server answers 404
        assertEquals(about.getString(R.string.network_off), check());
        // After nine long clicks the latest toast is "Log".
        for (int i = 0; i < 9; i++) about.findViewById(R.id.about_log).performLongClick();
        assertEquals("Log", ShadowToast.getTextOfLatestToast());
    }
}
