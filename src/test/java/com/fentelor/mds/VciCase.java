package com.fentelor.mds;

import android.content.Intent;

import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.core.EcuFlasher;
import com.fentelor.mds.core.ProtocolLoader;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.DatabaseOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VCI jobs' common part: a new process of the app, logged in as demo_user with the data sync done, and the main screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class VciCase {
    @Before
    public void up() throws Exception {
        // Clears each singleton's static "instance" field so the test gets new ones, as in a new
        // process; renaming a field makes this throw.
        for (Class<?> c : new Class<?>[] {AppPrefs.class, DatabaseOperator.class, ProtocolLoader.class, EcuFlasher.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AppHost.boot();
        SignIn.as("demo_user", "demo1234").saveUserState("demo_user,true");
        // The menu goes into the user root, the vehicle package under Diagnosis/Asia/DemoCar.
        install("menu", "");
        install("0001", "Diagnosis/Asia/DemoCar");
        // Matches the first segment of the package directory above.
        AppConfig.vciDescription = "Diagnosis"; // the group the data sync opens
    }

    /** A package from the server unzipped as the app's download does it, into the vehicle database. */
    public static void install(String name, String dir) throws Exception {
        java.io.File zip = new java.io.File(AppConfig.userName, name + ".zip");
        // The absolute path replaces the servlet path, keeping the host and port of servletUrl.
        try (java.io.InputStream in = new java.net.URL(new java.net.URL(AppConfig.servletUrl), "/files/packages/" + name + ".zip").openStream()) {
            java.nio.file.Files.copy(in, zip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // dir is appended to AppConfig.userName as a plain string.
        FileUtil.unzipFile(zip.getPath(), AppConfig.userName + dir);
        zip.delete();
    }

    @After
    public void down() {
        AppHost.shutdown();
    }

    /** The main screen after the data sync: it starts the DataService, which connects the master VCI. */
    public static MainActivity main() {
        // Opened directly with "jump", as after the sync, skipping the splash.
        return AppHost.launch(MainActivity.class, new Intent().putExtra("jump", true));
    }

    public static DataService data() {
        return C90Application.getInstance().getDataService();
    }
}
