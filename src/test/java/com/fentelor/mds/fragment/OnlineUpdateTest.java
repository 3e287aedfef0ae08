/*
 * Checks online updates reached from the main screen. The vehicle list downloads the DemoCar
 * package and unzips it under AppConfig.userName, and the device list downloads the VCI firmware
 * under AppConfig.userPassword. open is the shared path: it taps c17, picks Online update and
 * waits until the page reports two new items, which both tests rely on.
 */
package com.fentelor.mds.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.Synced;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.OnlineLoadActivity;
import com.fentelor.mds.activity.OnlineLoadDeviceActivity;
import com.fentelor.mds.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateTest extends Synced {
    private static MainActivity open() throws Exception {
        MainActivity main = start();
        AppHost.run(1000);
        main.findViewById(R.id.c17).performClick();
        AppHost.run(300);
        assertTrue(click(main.getWindow().getDecorView(), "Online update"));
        AppHost.until(() -> AppHost.texts(main.getWindow().getDecorView()).contains("New: 2 item(s)"), 15000);
        return main;
    }

    @Test
    public void vehiclePackageDownloadsAndUnzipsIntoItsFolder() throws Exception {
        MainActivity main = open();
        click(main.getWindow().getDecorView(), "New: 2 item(s)");
        OnlineLoadActivity load = AppHost.await(OnlineLoadActivity.class, 5000);
        AppHost.run(1100);
        click(load.findViewById(R.id.load_list), "DemoCar");
        File menu = new File(AppConfig.userName, "Diagnosis/Asia/DemoCar/ENGINE/PROG/Main.xml");
        // Waits for Failed, the end state of this package, before the unzipped files are checked.
        AppHost.until(() -> AppHost.texts(load.getWindow().getDecorView()).contains("Failed"), 15000);
        // unzipped into the vehicle folder; the import then fails: the served package has no Car_Type_Num.txt
        assertTrue(menu.isFile());
        assertTrue(new File(AppConfig.userName, "Diagnosis/Asia/DemoCar/Menu.xml").isFile());
    }

    @Test
    public void vciFirmwareIsDownloadedAndRecorded() throws Exception {
        click(open().getWindow().getDecorView(), "Device firmware");
        OnlineLoadDeviceActivity load = AppHost.await(OnlineLoadDeviceActivity.class, 5000);
        AppHost.run(2100);
        click(load.getWindow().getDecorView(), "Download all");
        AppHost.until(() -> AppHost.texts(load.getWindow().getDecorView()).contains("All done"), 15000);
        // Each of SDK and APP must match, byte for byte, the file served from
        // stubs/server/data/files/firmware, and its BINInfo.xml must name the downloaded file.
        for (String t : new String[] {"SDK", "APP"}) {
            byte[] served = Files.readAllBytes(new File("stubs/server/data/files/firmware/" + t + "_V1.0.0200.bin").toPath());
            assertArrayEquals(served, Files.readAllBytes(new File(AppConfig.userPassword, "VCI/" + t + "/" + t + "_V1.0.0200.bin").toPath()));
            assertTrue(new String(Files.readAllBytes(new File(AppConfig.userPassword, "VCI/" + t + "BINInfo.xml").toPath())).contains(t + "_V1.0.0200"));
        }
    }
}
