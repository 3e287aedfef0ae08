package com.fentelor.mds.activity;

import static org.junit.Assert.*;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SplashTest extends AccountTest {
	@Test
	public void savedAccountLogsInByItselfOrGoesOnOffline() throws Exception {
		start();
		login("demo_user", "demo1234");
		restart();
		assertEquals(3, AppHost.await(UpdateData.class, 10000).getIntent().getIntExtra("inwhat", 0));
		AppHost.server.stop();
		restart();
		assertEquals(4, AppHost.await(UpdateData.class, 10000).getIntent().getIntExtra("inwhat", 0));
	}

	@Test
	public void guideAfterAnUpgradeLogsTheSavedAccountIn() throws Exception {
		start();
		login("demo_user", "demo1234");
		AppHost.app().getSharedPreferences("versioncode", 0).edit().putInt("versioncd", 0).commit();
		restart();
		guide();
		assertEquals(3, AppHost.await(UpdateData.class, 10000).getIntent().getIntExtra("inwhat", 0));
	}

	@Test
	public void anotherAccountsDataIsWipedKeepingItsUserFile() throws Exception {
		File mds = new File(AppHost.volume, "MDS");
		new File(mds, "C90/DiagnosisProgram/OldCar").mkdirs();
		Files.write(new File(mds, "USER.dat").toPath(), "old".getBytes());
		AppHost.launch(SplashActivity.class, new android.content.Intent());
		AppHost.until(() -> AppHost.describe().contains(AppHost.app().getString(R.string.securityregion2)), 10000);
		dialogClick(R.id.confirm_btn);
		AppHost.until(() -> AppHost.describe().contains(AppHost.app().getString(R.string.str_delete_file_success)), 10000);
		assertTrue(AppHost.describe(), AppHost.texts(AppHost.top().getWindow().getDecorView()).contains("100%"));
		dialogClick(R.id.confirm_btn);
		AppHost.await(LoginActivity.class, 5000);
		assertEquals("old", new String(Files.readAllBytes(new File(mds, "C90/USER.dat").toPath())));
		assertFalse(new File(mds, "C90/DiagnosisProgram/OldCar").exists());
	}
}
