/*
 * Tests what the splash screen does on start. It covers a saved account logging itself in and
 * showing the synced cards data, and the guide after an upgrade. It also covers the guide offering
 * a newer version, and wiping another account's files while moving its user file aside.
 */
package com.fentelor.mds.activity;

import static org.junit.Assert.*;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.Synced;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SplashTest extends AccountTest {
	@Test
	public void savedAccountLogsInByItselfWithTheCardsData() throws Exception {
		AppHost.attachVci(true);
		// The VCI is attached but switched off, and the main screen must still list DemoCar after
		// the restart.
		AppHost.vciOn = false; // the VCI is switched off
		start();
		login("demo_user", "demo1234");
		Synced.main();
		MainActivity main = Synced.restart();
		AppHost.run(500);
		assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("DemoCar"));
	}

	@Test
	public void guideAfterAnUpgradeLogsTheSavedAccountIn() throws Exception {
		start();
		login("demo_user", "demo1234");
		// Stored version code 0 makes the restart look like an upgrade, so the guide is shown
		// before the saved login.
		AppHost.app().getSharedPreferences("versioncode", 0).edit().putInt("versioncd", 0).commit();
		restart();
		guide();
		// inwhat 3 marks a sync started by the saved account's own login, against 2 after a typed
		// login.
		assertEquals(3, AppHost.await(UpdateData.class, 10000).getIntent().getIntExtra("inwhat", 0));
	}

	@Test
	public void guideOffersANewerVersion() throws Exception {
		AppHost.server.appVersion = "1.1";
		AppHost.launch(SplashActivity.class, new android.content.Intent());
		guide();
		AppHost.await(com.fentelor.mds.dialog2.UpdatePopupDialog.class, 5000); // over the login form the guide opened
	}

	@Test
	public void anotherAccountsDataIsWipedKeepingItsUserFile() throws Exception {
		File mds = new File(AppHost.volume, "MDS");
		// Plants a loose USER.dat and an old vehicle folder under MDS, which the splash screen
		// treats as data to wipe.
		new File(mds, "C90/DiagnosisProgram/OldCar").mkdirs();
		Files.write(new File(mds, "USER.dat").toPath(), "old".getBytes());
		AppHost.launch(SplashActivity.class, new android.content.Intent());
		// Waits for the security-region message, whose confirm button starts the deletion; a
		// second dialog reports success.
		AppHost.until(() -> AppHost.describe().contains(AppHost.app().getString(R.string.securityregion2)), 10000);
		dialogClick(R.id.confirm_btn);
		AppHost.until(() -> AppHost.describe().contains(AppHost.app().getString(R.string.str_delete_file_success)), 10000);
		assertTrue(AppHost.describe(), AppHost.texts(AppHost.top().getWindow().getDecorView()).contains("100%"));
		dialogClick(R.id.confirm_btn);
		AppHost.await(LoginActivity.class, 5000);
		// The old user file survives by being moved into C90, while the vehicle folder is gone.
		assertEquals("old", new String(Files.readAllBytes(new File(mds, "C90/USER.dat").toPath())));
		assertFalse(new File(mds, "C90/DiagnosisProgram/OldCar").exists());
	}
}
