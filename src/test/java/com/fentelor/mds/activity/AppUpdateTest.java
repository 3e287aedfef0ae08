/*
 * Drives the app-update flow under Robolectric. Each test makes the stub server advertise version
 * "1.1", launches the splash screen and waits up to 15 s for the update prompt. One test closes
 * the prompt with Back. The other confirms the prompt and waits for the download dialog's button
 * to become enabled. It then checks that the saved package matches the server's file byte for byte
 * and inspects the intent that the button starts.
 */
package com.fentelor.mds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.UpdateLoadingDialog;
import com.fentelor.mds.dialog2.UpdatePopupDialog;
import com.fentelor.mds.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @Before
    public void up() throws Exception {
        // Both preferences are written with commit() before any activity starts. The splash screen
        // therefore reads a non-first start with stored version code 1.
        AppHost.boot();
        Context c = AppHost.app();
        c.getSharedPreferences("startapp", 0).edit().putBoolean("first", false).commit();
        c.getSharedPreferences("versioncode", 0).edit().putInt("versioncd", 1).commit();
    }

    @After
    public void down() {
        // Paired with boot() in up(), so each test gets its own boot and shutdown.
        AppHost.shutdown();
    }

    @Test
    public void backClosesTheOptionalUpdatePrompt() throws Exception {
        // A server version of 1.1 against the stored code 1 is what these tests rely on to bring
        // up the optional prompt.
        AppHost.server.appVersion = "1.1";
        AppHost.launch(SplashActivity.class, new Intent());
        UpdatePopupDialog popup = AppHost.await(UpdatePopupDialog.class, 15000);
        // Both the down and the up event are sent, as a real Back press produces, before checking
        // that the prompt is finishing.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void newVersionIsDownloadedAndHandedToInstaller() throws Exception {
        AppHost.server.appVersion = "1.1";
        AppHost.launch(SplashActivity.class, new Intent());
        UpdatePopupDialog popup = AppHost.await(UpdatePopupDialog.class, 15000);
        popup.findViewById(R.id.popup_confirm).performClick();
        UpdateLoadingDialog loading = AppHost.await(UpdateLoadingDialog.class, 5000);
        Button action = loading.findViewById(R.id.update_confirm);
        // The button becoming enabled, polled for up to 10 s, is taken as the end of the download.
        AppHost.until(action::isEnabled, 10000);
        File apk = new File(AppConfig.userPassword, "C90.apk");
        // The downloaded copy must equal the stub server's C90.apk byte for byte.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/data/files/app/C90.apk").toPath()), Files.readAllBytes(apk.toPath())));
        action.performClick();
        // Reads the next activity started through the application's shadow, which the test expects
        // to be the installer intent.
        Intent install = shadowOf((android.app.Application) AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
