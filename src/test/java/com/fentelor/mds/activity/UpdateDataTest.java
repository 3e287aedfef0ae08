/*
 * Covers the vehicle-data sync that runs after login. A first sync downloads the menu and the main
 * screen lists the served brands. Later restarts get no update, and then run with the server
 * stopped. A menu download stalls when the server stops and is retried once it restarts. A first
 * start with no server ends on the outdated-data error.
 */
package com.fentelor.mds.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.Synced;
import com.fentelor.mds.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataTest extends Synced {
    private static void brandsShown(MainActivity main) throws Exception {
        // Lets 500 ms of work run, then expects the menu's section, region and both served brands
        // among the visible texts. The full list is the failure message.
        AppHost.run(500);
        List<String> shown = AppHost.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Diagnosis", "Asia", "DemoCar", "OtherCar")));
    }

    @Test
    public void loginSyncBringsMenuAndMainScreenListsServedBrands() throws Exception {
        MainActivity main = start();
        // The first sync must have written Menu.xml under Diagnosis/Asia in the AppConfig.userName
        // folder.
        assertTrue(new File(AppConfig.userName, "Diagnosis/Asia/Menu.xml").isFile());
        brandsShown(main);
    }

    @Test
    public void quitThenSecondSyncHasNoUpdateThenOfflineStartUsesLocalData() throws Exception {
        start();
        brandsShown(restart()); // the server answers "no update" to both versions: no download is offered
        AppHost.server.stop();
        // With the server stopped, the third start must list the brands from the files stored by
        // the first sync.
        brandsShown(restart());
    }

    @Test
    public void stalledMenuDownloadIsLeftAndTheSyncRetried() throws Exception {
        AppHost.launch(SplashActivity.class, new Intent());
        View ask = dialog("Add this vehicle?");
        // The server goes down after the vehicle prompt appears, so the download started by OK
        // cannot progress.
        AppHost.server.stop();
        click(ask, "OK");
        MdsFramDownLoadDlg load = AppHost.await(MdsFramDownLoadDlg.class, 5000);
        AppHost.run(1000);
        // After a second of running, the progress still reads 0%.
        assertTrue(AppHost.texts(load.getWindow().getDecorView()).contains("0%"));
        load.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back asks whether to leave the download; the test answers Cancel and then expects the
        // sync screen with its retry control.
        click(dialog("Exit the download?"), "Cancel");
        AppHost.await(UpdateData.class, 5000).findViewById(R.id.ll_click_retry).performClick();
        click(dialog("Loading failed"), "Retry");
        // The first retry with the server still stopped must end in the server-error toast.
        AppHost.until(() -> load.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()), 10000);
        AppHost.server.start(); // the same port: the app reads its server address once
        click(dialog("Loading failed"), "Retry");
        // Once the server is back, a retry returns to the same vehicle prompt.
        dialog("Add this vehicle?");
    }

    @Test
    public void firstStartWithoutServerShowsTheNoDataError() throws Exception {
        AppHost.server.stop();
        AppHost.launch(SplashActivity.class, new Intent());
        // Without a server the splash still moves on to the sync screen, which then reports
        // outdated data.
        AppHost.await(UpdateData.class, 20000);
        dialog("Data is outdated, please update");
    }
}
