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
        AppHost.run(500);
        List<String> shown = AppHost.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Diagnosis", "Asia", "DemoCar", "OtherCar")));
    }

    @Test
    public void loginSyncBringsMenuAndMainScreenListsServedBrands() throws Exception {
        MainActivity main = start();
        assertTrue(new File(AppConfig.userName, "Diagnosis/Asia/Menu.xml").isFile());
        brandsShown(main);
    }

            @Test
    public void firstStartWithoutServerShowsTheNoDataError() throws Exception {
        AppHost.server.stop();
        AppHost.launch(SplashActivity.class, new Intent());
        AppHost.await(UpdateData.class, 20000);
        dialog("Data is outdated, please update");
    }
}
