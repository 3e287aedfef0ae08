package com.fentelor.mds.fragment;

import static org.junit.Assert.assertTrue;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.Synced;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.OnlineLoadActivity;
import com.fentelor.mds.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateTest extends Synced {
    @Test
    public void vehiclePackageDownloadsAndUnzipsIntoItsFolder() throws Exception {
        MainActivity main = start();
        AppHost.run(1000);
        main.findViewById(R.id.c17).performClick();
        AppHost.run(300);
        assertTrue(click(main.getWindow().getDecorView(), "Online update"));
        AppHost.until(() -> AppHost.texts(main.getWindow().getDecorView()).contains("New: 2 item(s)"), 15000);
        click(main.getWindow().getDecorView(), "New: 2 item(s)");
        OnlineLoadActivity load = AppHost.await(OnlineLoadActivity.class, 5000);
        AppHost.run(1100);
        click(load.findViewById(R.id.load_list), "DemoCar");
        File menu = new File(AppConfig.userName, "Diagnosis/Asia/DemoCar/ENGINE/PROG/Main.xml");
        AppHost.until(() -> AppHost.texts(load.getWindow().getDecorView()).contains("Failed"), 15000);
        // unzipped into the vehicle folder; the import then needs the package key, which the server never grants
        assertTrue(menu.isFile());
        assertTrue(new File(AppConfig.userName, "Diagnosis/Asia/DemoCar/Menu.xml").isFile());
    }
}
