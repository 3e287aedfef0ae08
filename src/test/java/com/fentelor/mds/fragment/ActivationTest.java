/*
 * Opens systems of the DemoCar package by calling the main screen's VehicleScanFragment directly,
 * then checks what follows: activation leading to the function menu, the VIN prompt, the system
 * scan list, the path without activation, failed activation, and connecting a VCI that was
 * switched off. start wraps the VCI's ActiveEcu and QuitEcu handlers so that each call is logged
 * in asked. When ECU answers are disabled, those calls are answered with VciDevice.frame(0) in
 * place of the real handler. The tests then compare asked with the expected order of calls.
 * AppConfig.lastError is set to the DemoCar folder and used as the base path of every system
 * opened.
 */
package com.fentelor.mds.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.VciCase;
import com.fentelor.mds.activity.ChooseFunctionActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.dialog2.BluetoothDialog;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.util.AppConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import vci.VciDevice;

/** Jobs 17-20, 31 (and 15's manual connect): a system of the DemoCar package chosen on the main screen, behind its licence check. */
public class ActivationTest extends VciCase {
	/**
	 * These are the entries the function menu must show; they are checked with containsAll, so
	 * their order is not tested.
	 */
	private static final List<String> MENU = List.of("ECU information", "Read trouble codes", "Clear trouble codes", "Freeze frame", "Live data", "Special functions");
	/**
	 * Wrapped VCI calls in order, each the function name followed by its last parameter: ActiveEcu
	 * with last parameter VCI_CAN is logged as ActiveEcuVCI_CAN, and QuitEcu with no parameters as
	 * QuitEcu.
	 */
	private final List<String> asked = new ArrayList<>();
	private VehicleScanFragment brands;
	private MainActivity main;

	/** The VCI beside the phone, switched on or not, and the main screen up; the brand folder chosen as its brand list does. */
	private void start(boolean on, boolean ecuAnswers) throws Exception {
		VciDevice vci = AppHost.attachVci(true);
		AppHost.vciOn = on;
		for (String f : new String[] {"ActiveEcu", "QuitEcu"}) {
			// The original handler is kept so the wrapper can still delegate to it when ecuAnswers
			// is true.
			java.util.function.Function<List<String>, byte[]> real = vci.functions.get(f);
			vci.functions.put(f, p -> {
				asked.add(f + (p.isEmpty() ? "" : p.get(p.size() - 1)));
				return ecuAnswers ? real.apply(p) : VciDevice.frame(0);
			});
		}
		main = main();
		AppHost.run(1100);
		// Waits until the connection state equals on and no connection attempt is still running,
		// so each test starts from a settled link.
		AppHost.until(() -> data() != null && data().isbConnect() == on && !data().isbConnecting(), 10000);
		AppConfig.lastError = AppConfig.userName + "Diagnosis/Asia/DemoCar/";
		// The fragment in main_content is the brand list whose open methods the tests call.
		brands = (VehicleScanFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/**
	 * Gives a title leader for DemoCar with an empty map, which is all these open methods are
	 * given here.
	 */
	private static IntentTitleLeader leader() {
		IntentTitleLeader l = new IntentTitleLeader();
		l.setTitleString("DemoCar");
		l.setMapLeader(new java.util.HashMap());
		return l;
	}

	/**
	 * Special functions is the last menu entry, so waiting for it keeps the checks off a
	 * half-filled screen.
	 */
	private static List<String> shown(Activity a) throws Exception {
		AppHost.until(() -> AppHost.texts(a.getWindow().getDecorView()).contains("Special functions"), 5000);
		return AppHost.texts(a.getWindow().getDecorView());
	}

	@Test
	public void activatesToFunctionMenuAndLeaves() throws Exception {
		start(true, true);
		// Opening ENGINE with a note starts activation; the menu must then also show the vehicle's
		// VIN.
		brands.openMenuPageWithNote(AppConfig.lastError + "ENGINE", leader(), "S_ENGINE", null);
		ChooseFunctionActivity c = AppHost.await(ChooseFunctionActivity.class, 10000);
		List<String> t = shown(c);
		assertTrue(t.containsAll(MENU) && t.contains("LFV2A21K6F3123456"));
		c.onBackPressed();
		AppHost.await(MainActivity.class, 5000);
		// One activation over VCI_CAN, then one QuitEcu when the menu is left with back.
		assertEquals(List.of("ActiveEcuVCI_CAN", "QuitEcu"), asked);
		assertTrue(c.isFinishing());
		assertFalse(new java.io.File(main.getFilesDir(), "libprotocol.so").exists()); // the private copy went at registration
		assertEquals(0, AppHost.vci.resets); // no demo program on the VCI: no reset
	}

	@Test
	public void vinAskedForTakesOnlySeventeenCharacters() throws Exception {
		start(true, true);
		AppHost.vci.vinRequired = true;
		brands.openMenuPageWithNote(AppConfig.lastError + "ENGINE", leader(), "S_ENGINE", null);
		AppHost.until(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.input_text) != null, 10000);
		android.app.Dialog d = AppHost.dialog();
		android.widget.TextView in = d.findViewById(R.id.input_text);
		// A 16-character VIN is refused with the Dialog_VinWarning toast and the dialog stays
		// open; the 17-character one is accepted and reaches the VCI.
		in.setText("WVWZZZ1KZ8W12345");
		d.findViewById(R.id.input_first_btn).performClick();
		assertEquals(main.getString(R.string.Dialog_VinWarning), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		in.setText("WVWZZZ1KZ8W123456");
		d.findViewById(R.id.input_first_btn).performClick();
		assertTrue(shown(AppHost.await(ChooseFunctionActivity.class, 10000)).contains("WVWZZZ1KZ8W123456"));
		assertEquals("WVWZZZ1KZ8W123456", AppHost.vci.vin);
	}

	@Test
	public void systemScanListsStatesAndOpensTheTappedSystem() throws Exception {
		start(true, true);
		// Opening the brand folder itself for a result leads to the system scan screen, which
		// lists one system, Engine, with the str_secure_errinfo text.
		brands.openMenuPageForResult(AppConfig.lastError, leader(), 1);
		com.fentelor.mds.activity.ChooseCarTypeActivity s = AppHost.await(com.fentelor.mds.activity.ChooseCarTypeActivity.class, 5000);
		ListView list = s.findViewById(R.id.lv_system_state);
		AppHost.until(() -> list.getCount() == 1, 10000);
		assertTrue(AppHost.texts(list).containsAll(List.of("Engine", s.getString(R.string.str_secure_errinfo))));
		// From here a VIN is required, so tapping the system brings up the VIN dialog; this time
		// the second button confirms it.
		AppHost.vci.vinRequired = true;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppHost.until(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.input_text) != null, 10000);
		((android.widget.TextView) AppHost.dialog().findViewById(R.id.input_text)).setText("WVWZZZ1KZ8W123456");
		AppHost.dialog().findViewById(R.id.input_second_btn).performClick();
		assertTrue(shown(AppHost.await(ChooseFunctionActivity.class, 10000)).containsAll(MENU));
		assertEquals("WVWZZZ1KZ8W123456", AppHost.vci.vin);
	}

	@Test
	public void opensFunctionMenuManually() throws Exception {
		start(true, true);
		brands.openMenuPage(AppConfig.lastError + "ENGINE", leader());
		assertTrue(shown(AppHost.await(ChooseFunctionActivity.class, 5000)).containsAll(MENU));
		// Opening without a note reaches the menu with no ActiveEcu or QuitEcu call at all.
		assertTrue(asked.isEmpty());
	}

	@Test
	public void failedActivationTriesEachWayThenGivesUp() throws Exception {
		start(true, false);
		brands.openMenuPageWithNote(AppConfig.lastError + "ENGINE", leader(), "S_ENGINE", null);
		AppHost.until(() -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(main.getString(R.string.activefinish)), 10000);
		// With every activation answered by VciDevice.frame(0), VCI_CAN is tried first and then
		// KLINE; after that the activefinish message appears and the main screen stays on top.
		assertEquals(List.of("ActiveEcuVCI_CAN", "ActiveEcuKLINE"), asked);
		assertSame(main, AppHost.top());
	}

	@Test
	public void activationWithoutVciOpensDeviceListToConnect() throws Exception {
		start(false, true);
		AppHost.vciOn = true; // the person switches the VCI on, then chooses the system
		brands.openMenuPageWithNote(AppConfig.lastError + "ENGINE", leader(), "S_ENGINE", null);
		// With no link, choosing a system opens the device list instead, and picking the one
		// device found must connect and show connect_success.
		BluetoothDialog d = AppHost.await(BluetoothDialog.class, 5000);
		ListView list = d.findViewById(R.id.device_list_view);
		AppHost.until(() -> list.getCount() == 1, 5000);
		d.findViewById(R.id.scan_btn_bluetooth_view).performClick(); // a second scan lists it again
		AppHost.until(() -> list.getCount() == 1, 5000);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppHost.until(() -> data().isbConnect() && AppHost.dialog() != null
				&& AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(d.getString(R.string.connect_success)), 10000);
	}
}
