/*
 * Logs in, then logs out from the personal screen. The login form must keep the user name with an
 * empty password. A restart must land on the login screen instead of logging the saved account in
 * again.
 */
package com.fentelor.mds.activity.personal;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.AccountTest;
import com.fentelor.mds.activity.LoginActivity;

import org.junit.Test;

public class LogoutTest extends AccountTest {
	@Test
	public void logoutLeadsToLoginAndEndsTheSavedLogin() throws Exception {
		start();
		login("demo_user", "demo1234");
		PersonalActivity p = AppHost.launch(PersonalActivity.class, new android.content.Intent());
		// Only the Log out label is expected inside that layout.
		assertEquals(java.util.List.of("Log out"), AppHost.texts(p.findViewById(R.id.personal_manage_computer_info_layout)));
		click(p, R.id.personal_logout_button);
		// The dialog's second button confirms the logout.
		dialogClick(R.id.input_second_btn);
		LoginActivity l = AppHost.await(LoginActivity.class, 10000);
		assertEquals("demo_user", ((EditText) l.findViewById(R.id.edit_userName)).getText().toString());
		assertEquals("", ((EditText) l.findViewById(R.id.edit_psw)).getText().toString());
		restart();
		AppHost.await(LoginActivity.class, 10000);
	}
}
