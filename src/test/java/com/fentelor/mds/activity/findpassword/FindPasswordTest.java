/*
 * Walks the forgotten-password flow from the login screen: user name check, code check and new
 * password entry. Each step first sends a refused input and waits for its toast, then sends a
 * valid one. The test ends by logging in with the new password.
 */
package com.fentelor.mds.activity.findpassword;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.AccountTest;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.util.AppPrefs;

import org.junit.Test;

public class FindPasswordTest extends AccountTest {
	@Test
	public void resetPasswordThenLogsInWithIt() throws Exception {
		click(start(), R.id.loginBtn);
		AuthUserActivity u = AppHost.await(AuthUserActivity.class, 5000);
		type(u, R.id.findpassword_authuser_usernameid, "nobody1");
		clickFor(u, R.id.findpassword_authphone_nextid, R.string.dialog_find_pwd_notuser);
		type(u, R.id.findpassword_authuser_usernameid, "demo_user");
		click(u, R.id.findpassword_authphone_nextid);
		AuthPhoneActivity p = AppHost.await(AuthPhoneActivity.class, 5000);
		// The stub server records each code it sends. The user type picks the target: type "0"
		// uses the phone number, any other type the e-mail address.
		String code = AppHost.server.sentCode(AppPrefs.getInstance(p).getUserType().equals("0") ? "13800000001" : "demo@example.com");
		// The wrong code is 1000 unless that is the real code, then 1001, so it can never match.
		type(p, R.id.findpassword_authphone_codeid, code.equals("1000") ? "1001" : "1000");
		clickFor(p, R.id.findpassword_authphone_nextid, R.string.dialog_findfreecode_code_error);
		type(p, R.id.findpassword_authphone_codeid, code);
		click(p, R.id.findpassword_authphone_nextid);
		SetPasswordActivity s = AppHost.await(SetPasswordActivity.class, 5000);
		type(s, R.id.findpassword_setpassword_passwordid, "fresh123");
		// The confirmation differs by one character to draw the mismatch toast.
		type(s, R.id.findpassword_setpassword_confirmid, "fresh124");
		clickFor(s, R.id.findpassword_setpassword_submitid, R.string.pwd_nequal_rpwd);
		type(s, R.id.findpassword_setpassword_confirmid, "fresh123");
		clickFor(s, R.id.findpassword_setpassword_submitid, R.string.success_password_change);
		AppHost.await(LoginActivity.class, 5000);
		login("demo_user", "fresh123");
	}
}
