package com.fentelor.mds.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.LeadMainActivity;
import com.fentelor.mds.R;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.DatabaseOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs' common part: a fresh phone (app statics as after a new process), typing and clicking as a person. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTest {
	@Before
	public void boot() throws Exception {
		// Other classes read the server address once, so boot() has to run before anything touches
		// the app.
		AppHost.boot(); // first: it sets the server address before the app's classes read it
		fresh();
	}

	/**
	 * Clears the static instance fields of AppPrefs and DatabaseOperator and the user statics, as
	 * a new process would. Each field must exist, be named instance and be static, or reflection
	 * throws.
	 */
	private static void fresh() throws Exception {
		for (Class<?> c : new Class<?>[] {AppPrefs.class, DatabaseOperator.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		AppConfig.currentUser = null;
		AppConfig.subscribed = false;
	}

	/** The app closed and started again: its screens gone, a new process, then the launcher. */
	public static void restart() throws Exception {
		// Finishes from the top of the stack down to the first screen.
		for (int i = AppHost.stack.size() - 1; i >= 0; i--) AppHost.stack.get(i).get().finish();
		// Gives the finishes time to run before the statics are cleared under them.
		AppHost.run(200);
		fresh();
		AppHost.launch(SplashActivity.class, new android.content.Intent());
	}

	public static void dialogClick(int id) {
		AppHost.dialog().findViewById(id).performClick();
	}

	@After
	public void down() {
		AppHost.shutdown();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view and lets the app work until it shows the given toast. */
	public static void clickFor(Activity a, int id, int toast) throws Exception {
		// Without this reset, a toast from an earlier step would end the wait at once.
		ShadowToast.reset();
		click(a, id);
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	public static void click(Activity a, int id) throws Exception {
		// Lets what the previous step started finish before the click lands.
		AppHost.run(1100);
		a.findViewById(id).performClick();
	}

	/** A first start of the app: splash, then the guide's last page and its button, then the login screen. */
	public static LoginActivity start() throws Exception {
		AppHost.launch(SplashActivity.class, new android.content.Intent());
		guide();
		return AppHost.await(LoginActivity.class, 5000);
	}

	/** The guide read through: its last page, and the button there. */
	public static void guide() throws Exception {
		LeadMainActivity lead = AppHost.await(LeadMainActivity.class, 10000);
		ViewPager pager = lead.findViewById(R.id.VpLeadMainViewPager);
		// Jumps straight to the last page. Its index is count - 1, so 5 pages gives index 4.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		lead.findViewById(R.id.IvLeadIntentMain).performClick();
	}

	public static UpdateData login(String user, String password) throws Exception {
		LoginActivity a = AppHost.await(LoginActivity.class, 5000);
		type(a, R.id.edit_userName, user);
		type(a, R.id.edit_psw, password);
		click(a, R.id.loginLayout);
		// A login that goes through ends on the data sync screen.
		return AppHost.await(UpdateData.class, 10000);
	}
}
