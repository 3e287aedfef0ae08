package com.fentelor.mds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Shared start of the sync tests: the demo account logged in before (SignIn), the phone on Wi-Fi. */
public abstract class Synced {
    /** A new process: the app's static state starts empty (the server and the card stay). */
    public static void fresh() {
        // Resets the static state the sync tests touch to what a new process starts with.
        com.fentelor.mds.util.AppConfig.busy = false;
        com.fentelor.mds.util.AppConfig2.rawVehicleEntries.clear();
        com.fentelor.mds.util.AppConfig2.enabledEntries.clear();
        com.fentelor.mds.util.AppConfig2.disabledEntries.clear();
        com.fentelor.mds.view.CustomProgressBar.instance = null;
    }

    @Before
    public void up() throws Exception {
        AppHost.boot();
        fresh();
        SignIn.as("demo_user", "demo1234");
        AppHost.attachVci(true);
        AppHost.vciOn = false; // the VCI is switched off
        Context c = AppHost.app();
        c.getSharedPreferences("startapp", 0).edit().putBoolean("first", false).commit();
        c.getSharedPreferences("versioncode", 0).edit().putInt("versioncd", 1).commit();
        onWifi();
    }

    /** The phone is on Wi-Fi. */
    public static void onWifi() {
        shadowOf(AppHost.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void down() {
        AppHost.shutdown();
    }

    /** Starts the app and takes the sync to the main screen, agreeing to the menu download when it is offered. */
    public static MainActivity start() throws Exception {
        AppHost.launch(SplashActivity.class, new Intent());
        return main();
    }

    /** The person quits on the main screen and starts the app again (a new process), up to the main screen with no download offered. */
    public static MainActivity restart() throws Exception {
        // Quits from the top screen with the exittip hint, then clears static state before
        // starting again.
        quit(AppHost.top(), R.string.exittip);
        fresh();
        com.fentelor.mds.activity.AccountTest.restart();
        return AppHost.await(MainActivity.class, 20000);
    }

    /** Back twice on a screen that quits the app: the hint, then the app ends its process. */
    public static void quit(android.app.Activity screen, int hint) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the hint and must not finish the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(screen.getString(hint), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Turns the app's process exit into a SecurityException so the test JVM survives;
        // checkPermission is empty so that nothing else is refused while the manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second back press returns without trying to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertTrue(screen.isFinishing());
        } finally {
            // Removed in every case, so later tests run without it.
            System.setSecurityManager(null);
        }
    }

    /** The dialog once it shows this text. */
    public static View dialog(String text) throws Exception {
        // Waits up to 20 s for a dialog containing the text.
        AppHost.until(() -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(text), 20000);
        return AppHost.dialog().getWindow().getDecorView();
    }

    public static MainActivity main() throws Exception {
        // Allows 40 s, stepping 200 ms at a time and accepting the "Add this vehicle?" offer
        // whenever it shows.
        long end = System.currentTimeMillis() + 40000;
        while (!(AppHost.top() instanceof MainActivity) && System.currentTimeMillis() < end) {
            AppHost.run(200);
            if (AppHost.dialog() != null && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("Add this vehicle?")) {
                click(AppHost.dialog().getWindow().getDecorView(), "OK");
            }
        }
        return AppHost.await(MainActivity.class, 1);
    }

    /** Clicks the shown view with this text; in a list, the row holding it. */
    public static boolean click(View v, String text) {
        // Hidden views are never clicked.
        if (v == null || !v.isShown()) return false;
        // The text must match exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (!(v instanceof ViewGroup)) return false;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            // A list row is clicked as a list item, so the list's item listener fires; the
            // position is also passed as the id.
            if (g instanceof AbsListView && AppHost.texts(c).contains(text)) {
                int pos = ((AbsListView) g).getPositionForView(c);
                return ((AbsListView) g).performItemClick(c, pos, pos);
            }
            if (click(c, text)) return true;
        }
        return false;
    }
}
