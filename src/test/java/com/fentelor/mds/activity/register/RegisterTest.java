/*
 * Drives registration through its two screens: RegisterPhoneActivity, where a verification code is
 * sent and checked, and RegisterAccountActivity, where a user name and password are entered after
 * the agreement is accepted. Each test first picks the address from the stored verify type, then
 * reaches the code screen through codeScreen. One test registers and then logs in with the new
 * account; the other checks the messages shown for an expired code, a wrong code, an unsendable
 * code and bad account input.
 */
package com.fentelor.mds.activity.register;

import static org.junit.Assert.*;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.AccountTest;
import com.fentelor.mds.dialog2.AgreeMentActivity;
import com.fentelor.mds.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;

public class RegisterTest extends AccountTest {
	private String to;

	@Before
	public void address() { // after AccountTest's boot, which sets the server address before the app's classes read it
		// A verify type of "0" registers with a phone number; any other value registers with an
		// e-mail address.
		to = AppPrefs.getInstance(AppHost.app()).getVerifyType().equals("0") ? "13900000002" : "new@example.com";
	}

	private RegisterPhoneActivity codeScreen() throws Exception {
		click(start(), R.id.registerBtn);
		RegisterPhoneActivity p = AppHost.await(RegisterPhoneActivity.class, 5000);
		type(p, R.id.forgetpassword_phone, to);
		return p;
	}

	@Test
	public void registeredUserLogsInWithItsPassword() throws Exception {
		RegisterPhoneActivity p = codeScreen();
		click(p, R.id.forgetpassword_bt_Authory);
		// Waits for the screen's code field to fill after the send click, and only then types in
		// the code the server sent to the address.
		AppHost.until(() -> !p.code.isEmpty(), 5000);
		type(p, R.id.forgetpassword_authory, AppHost.server.sentCode(to));
		click(p, R.id.register_next_layout);
		RegisterAccountActivity a = AppHost.await(RegisterAccountActivity.class, 5000);
		click(a, R.id.register_account_agreement);
		click(AppHost.await(AgreeMentActivity.class, 5000), R.id.agree_btn);
		AppHost.await(RegisterAccountActivity.class, 5000);
		type(a, R.id.forgetpassword_phone, "new_user1");
		type(a, R.id.forgetpassword_authory, "secret12");
		click(a, R.id.register_account_next_layout);
		// getIntExtra falls back to 0, so a missing RELATE_DEVICE extra fails this check as surely
		// as a wrong value.
		assertEquals(3, AppHost.await(RegisterActivity.class, 10000).getIntent().getIntExtra("RELATE_DEVICE", 0));
		restart();
		assertEquals("000000000000", login("new_user1", "secret12").getIntent().getStringExtra("VCINUM"));
	}

	@Test
	public void wrongExpiredOrUnsentCodesAndBadAccountsAreRefused() throws Exception {
		// Stores code 1234 for this address as sent 1800001 ms ago, which is 30 minutes plus 1 ms,
		// so typing it gives the expired message while 4321 gives the invalid one.
		AppHost.app().getSharedPreferences("phonecode", 0).edit().putString("codePhone", to).putString("codeCode", "1234")
				.putLong("codeTime", System.currentTimeMillis() - 1800001).commit();
		RegisterPhoneActivity p = codeScreen();
		type(p, R.id.forgetpassword_authory, "1234");
		clickFor(p, R.id.register_next_layout, R.string.register_code_expired);
		type(p, R.id.forgetpassword_authory, "4321");
		clickFor(p, R.id.register_next_layout, R.string.register_code_invalid);
		// With the server stopped, asking for a code shows the network error, and boot brings it
		// back for the account screen.
		AppHost.server.stop();
		clickFor(p, R.id.forgetpassword_bt_Authory, R.string.networkerror);
		AppHost.boot();
		// Launches the account screen directly with a phone extra, skipping the code step; the
		// five-letter name new_u is refused before the full name and password are tried.
		RegisterAccountActivity a = AppHost.launch(RegisterAccountActivity.class, new android.content.Intent().putExtra("mPhone", "13800000001"));
		type(a, R.id.forgetpassword_phone, "new_u");
		clickFor(a, R.id.register_account_next_layout, R.string.connect_input_name_again);
		type(a, R.id.forgetpassword_phone, "new_user1");
		type(a, R.id.forgetpassword_authory, "secret12");
		clickFor(a, R.id.register_account_next_layout, R.string.telnouse);
	}
}
