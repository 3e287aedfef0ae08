package com.fentelor.mds.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.Synced;
import com.fentelor.mds.VciCase;
import com.fentelor.mds.activity.ChooseBrandActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Jobs 13, 14 and 34: brands on the main screen and on the app page, and a package whose key the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class VehicleBrowseTest extends Synced {
    @Test
    public void appPageOpensTheGroupsBrandTabs() throws Exception {
        MainActivity main = start();
        AppHost.run(1000);
        main.findViewById(R.id.c17).performClick();
        AppHost.run(300);
        click(main.getWindow().getDecorView(), "IMS-C90");
        AppHost.run(1100);
        assertTrue(click(main.findViewById(R.id.lv_menu_list), "Diagnosis"));
        ChooseBrandActivity brands = AppHost.await(ChooseBrandActivity.class, 5000);
        // Waits for the All tab and both Asia brands, so the tab click below does not race the
        // list loading.
        AppHost.until(() -> AppHost.texts(brands.getWindow().getDecorView()).containsAll(List.of("All", "Asia", "DemoCar", "OtherCar")), 5000);
        assertTrue(click(brands.findViewById(R.id.tabIndicator), "Asia"));
        AppHost.run(1100);
        assertSame(brands, AppHost.top()); // the tab's brands, no function screen
        assertTrue(AppHost.texts(brands.getWindow().getDecorView()).containsAll(List.of("DemoCar", "OtherCar")));
    }

    @Test
    public void packageWithoutKeyAsksForItAndStaysLockedWhenRefused() throws Exception {
        start(); // the card set up by a first start
        VciCase.install("0001", "Diagnosis/Asia/DemoCar");
        File brand = new File(AppConfig.userName, "Diagnosis/Asia/DemoCar");
        Files.write(new File(brand, "Car_Type_Num.txt").toPath(), "1,0001,1.0".getBytes()); // a package on the card, without its key
        // Restarts so the app reads the card again and finds the DemoCar package written above.
        MainActivity main = restart();
        AppHost.run(1000);
        click(main.getWindow().getDecorView(), "DemoCar");
        // The first tap on a package with no Authentication.txt shows the str_dlg_info_content
        // dialog, and OK on it sends the key request.
        click(dialog(main.getString(R.string.str_dlg_info_content)), "OK");
        AppHost.run(1000); // the key request: the server grants none
        click(main.getWindow().getDecorView(), "DemoCar");
        // With the key refused, a second tap gets the str_dlg_info_update_diagnosis_manager
        // dialog, and no Authentication.txt is written.
        dialog(main.getString(R.string.str_dlg_info_update_diagnosis_manager));
        assertFalse(new File(brand, "Authentication.txt").exists());
    }
}
