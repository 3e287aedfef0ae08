/*
 * Exercises the login screen through AccountTest's helpers. The tests cover a valid login reaching
 * the data sync screen and three refused inputs that keep the login screen on top. They also cover
 * switching to another user name behind a confirmation dialog, and quitting with a second Back
 * press.
 */
package com.fentelor.mds.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.Synced;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTest {
	@Test
	public void logsInAndReachesDataSync() throws Exception {
		start();
		UpdateData u = login("demo_user", "demo1234");
		// After an interactive login the sync screen gets inwhat 2. SplashTest expects 3 when a
		// saved account logs in by itself.
		assertEquals(2, u.getIntent().getIntExtra("inwhat", 0));
		assertEquals("C90000000001", u.getIntent().getStringExtra("VCINUM"));
	}

	@Test
	public void badInputAndRefusedLoginsStayOnLogin() throws Exception {
		LoginActivity a = start();
		// Cases and expected toasts pair by index: a too-short user name, a wrong password and an
		// unknown user.
		String[][] cases = {{"demo", "demo1234"}, {"demo_user", "wrong123"}, {"nobody1", "demo1234"}};
		int[] toasts = {R.string.hit_enter_username, R.string.login_failed, R.string.user_not_exist};
		for (int i = 0; i < cases.length; i++) {
			type(a, R.id.edit_userName, cases[i][0]);
			type(a, R.id.edit_psw, cases[i][1]);
			clickFor(a, R.id.loginLayout, toasts[i]);
			// After 200 ms of work, a refused login must also have closed its progress dialog.
			AppHost.run(200);
			assertNull(AppHost.describe(), AppHost.dialog()); // the spinner is closed
		}
		assertSame(a, AppHost.top());
	}

	@Test
	public void anotherUserNameIsConfirmedThenLogsIn() throws Exception {
		start();
		login("demo_user", "demo1234");
		LoginActivity a = AppHost.launch(LoginActivity.class, new android.content.Intent());
		assertEquals("demo_user", ((EditText) a.findViewById(R.id.edit_userName)).getText().toString());
		type(a, R.id.edit_userName, "nobody1");
		click(a, R.id.loginLayout);
		// The toast record is reset after the click, so the wait below only sees a toast produced
		// after the dialog is confirmed.
		ShadowToast.reset();
		// The dialog's first button accepts the changed user name, and the login then goes on to
		// the server's refusal.
		dialogClick(R.id.input_first_btn);
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(a.getString(R.string.user_not_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondBackQuits() throws Exception {
		Synced.quit(start(), R.string.exit_app_hint);
	}
}
