/*
 * Runs diagnosis functions end to end under Robolectric against a VciDevice. Each test calls
 * menu() first. It attaches the device, starts the main screen, waits for the data service to
 * connect, and opens the function menu of the DemoCar engine. Tests then move between screens with
 * tap, open, row and touch, which look for shown text in the top window or in the showing dialog.
 * Assertions check what the screens show, the latest toast, files under SaveData, and the state
 * the VciDevice records (dtcs, controls, services). Some tests first replace one of the device's
 * functions entries to capture parameters or change replies. Each helper that acts ends with
 * AppHost.run(1100).
 */
package com.fentelor.mds.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.VciCase;
import com.fentelor.mds.activity.diagnosis.*;
import com.fentelor.mds.fragment.VehicleScanFragment;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.util.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import vci.VciDevice;

/** Jobs 21-30: functions run from the function menu of DemoCar's engine, on what the VCI stand-in answers. */
public class DiagnosisTest extends VciCase {
	/**
	 * Set by menu(). The VciDevice looks up its functions map by name on every diagnosis request,
	 * so a test can put a new entry there and the next request uses it.
	 */
	VciDevice vci;

	/** The function menu after activation; first-time work of the JVM for a form (Html parse, text fields) is done here: it outlasts a unit's 500 ms update pause). */
	ChooseFunctionActivity menu() throws Exception {
		// Attached before main() so that the connection made at start-up has a device to reach.
		vci = AppHost.attachVci(true);
		MainActivity main = main();
		// Waits up to 10 s for the data service inherited through data() to report a connection.
		AppHost.until(() -> data() != null && data().isbConnect(), 10000);
		AppHost.run(1100);
		android.text.Html.fromHtml("<b>x</b>");
		android.widget.LinearLayout w = new android.widget.LinearLayout(main);
		w.addView(new android.widget.Spinner(main));
		w.addView(new android.widget.EditText(main));
		w.measure(0, 0);
		// The user's DemoCar folder path is kept in lastError and extended with ENGINE in the
		// openMenuPageWithNote call below.
		AppConfig.lastError = AppConfig.userName + "Diagnosis/Asia/DemoCar/";
		// The menu page is handed a leader titled DemoCar with an empty leader map, together with
		// the S_ENGINE key.
		IntentTitleLeader l = new IntentTitleLeader();
		l.setTitleString("DemoCar");
		l.setMapLeader(new java.util.HashMap());
		((VehicleScanFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).openMenuPageWithNote(AppConfig.lastError + "ENGINE", l, "S_ENGINE", null);
		ChooseFunctionActivity c = AppHost.await(ChooseFunctionActivity.class, 10000);
		// The menu counts as loaded once its Special functions row is shown. Several tests tap
		// that row to reach the sub-lists.
		AppHost.until(() -> shown().contains("Special functions"), 5000);
		return c;
	}

	/**
	 * Texts of every view in the top activity's window, as AppHost.texts collects them. Used both
	 * for polling and for assertions.
	 */
	static List<String> shown() {
		return AppHost.texts(AppHost.top().getWindow().getDecorView());
	}

	/**
	 * Gives an empty list when no dialog shows. Polls such as dlg().contains(...) can therefore
	 * run before a dialog appears, and tests can assert that none is left.
	 */
	static List<String> dlg() {
		return AppHost.dialog() == null ? List.of() : AppHost.texts(AppHost.dialog().getWindow().getDecorView());
	}

	/** Taps the list row or button showing this text, in the dialog if one shows. */
	static void tap(String text) throws Exception {
		// The dialog's window is searched when a dialog shows, otherwise the top activity's
		// window. Only shown views match (see find).
		View v = find(AppHost.dialog() != null ? AppHost.dialog().getWindow().getDecorView() : AppHost.top().getWindow().getDecorView(), text);
		AdapterView<?> menu = AppHost.top().findViewById(R.id.menu_listView);
		// Falls back to matching menu_listView rows by the subtitle of their ListItem.
		// performItemClick, given a null view and the position as id, fires the list's listener as
		// a tap on that row would.
		for (int i = 0; v == null && menu != null && i < menu.getCount(); i++) {
			if (text.equals(((com.fentelor.mds.adapter.ListItem) menu.getItemAtPosition(i)).getSubtitle())) {
				menu.performItemClick(null, i, i); // a row below the screen's end
				AppHost.run(1100);
				return;
			}
		}
		// Fails with the text and AppHost.describe() of the current screen when neither search
		// found it.
		assertNotNull(text + " on " + AppHost.describe(), v);
		// Climbs from the found view. If an ancestor sits directly in an AdapterView, the tap
		// becomes an item click on that row's position and id, so the list's item listener runs
		// instead of the child's own click.
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> a = (AdapterView<?>) p.getParent();
				int i = a.getPositionForView(p);
				a.performItemClick(p, i, a.getItemIdAtPosition(i));
				AppHost.run(1100);
				return;
			}
		}
		// Views outside any list, such as dialog buttons, are clicked directly.
		v.performClick();
		AppHost.run(1100);
	}

	/**
	 * Depth-first search in child order. It returns the first shown TextView whose text equals the
	 * string exactly, or null; buttons count because they extend TextView.
	 */
	static View find(View v, String text) {
		if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** A finger on a list row: down, a slide of dx, up. */
	static void touch(View row, int dx) throws Exception {
		// Events go to the row's parent at the row's vertical centre. Down is at x 200; move and
		// up are at 200 + dx. With dx 0 this is a plain tap; serviceResetOfTheChosenPeriod passes
		// -100 for a leftward slide.
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == MotionEvent.ACTION_DOWN ? 200 : 200 + dx, row.getTop() + row.getHeight() / 2, 0));
		AppHost.run(1100);
	}

	/** The list row showing this text. */
	static View row(String text) {
		// Climbs from the shown text to the direct child of the nearest AdapterView. A text that
		// is not shown gives a NullPointerException in the loop.
		View v = find(AppHost.top().getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return v;
	}

	/**
	 * Taps the item, then waits up to 5 s for an activity of the given class and returns it.
	 */
	static <T extends Activity> T open(String item, Class<T> screen) throws Exception {
		tap(item);
		return AppHost.await(screen, 5000);
	}

	@Test
	public void readsCodesAndSavesThem() throws Exception {
		menu();
		open("Read trouble codes", DTCDlg.class);
		// The three codes seeded in the VciDevice appear in its map order, each as number, code,
		// description and state. DTC_CURRENT shows as Current and DTC_HISTORY as History.
		assertTrue(String.join("|", shown()).contains("1|P0300|Random/multiple cylinder misfire detected|Current|2|P0171|System too lean (bank 1)|History|3|U0100"));
		tap("Save DTC");
		assertEquals("DTCs saved", ShadowToast.getTextOfLatestToast());
		// The first file listed under SaveData is taken as the saved report, and it must hold
		// P0171 as a faultCode attribute.
		File[] saved = new File(AppConfig.rootPath, "SaveData").listFiles();
		assertTrue(new String(java.nio.file.Files.readAllBytes(saved[0].toPath())).contains("faultCode=\"P0171\""));
	}

	@Test
	public void clearsCodesAfterYesAndReadsNone() throws Exception {
		menu();
		tap("Clear trouble codes");
		AppHost.until(() -> dlg().contains("Clear the trouble codes?"), 5000);
		tap("Yes");
		AppHost.until(() -> dlg().contains("Trouble codes cleared"), 5000);
		// ClearDtc in the VciDevice empties its dtcs map, so an empty map proves the request
		// reached it after Yes.
		assertTrue(vci.dtcs.isEmpty());
		tap("OK");
		open("Read trouble codes", DTCDlg.class);
		assertFalse(shown().contains("P0300"));
		tap("Save DTC");
		// With no codes, Save DTC only toasts. SaveData then either does not exist, where list()
		// returns null, or has no files.
		assertEquals("No DTC to save", ShadowToast.getTextOfLatestToast());
		String[] saved = new File(AppConfig.rootPath, "SaveData").list();
		assertTrue(saved == null || saved.length == 0);
	}

	@Test
	public void ecuInformationIsShownAndSaved() throws Exception {
		menu();
		open("ECU information", VehicleInfoDlg.class);
		// Items 1 to 4 of the VciDevice's ecuInfo map show under their labels in this order.
		assertTrue(String.join("|", shown()).contains("VIN|LFV2A21K6F3123456|Hardware version|H1.00|Software version|S2.10|Part number|03C906024"));
		// Tapping the button labelled str_select_partial saves the information: a success toast
		// and one file under SaveData follow.
		tap(AppHost.top().getString(R.string.str_select_partial));
		assertEquals(AppHost.top().getString(R.string.toast_confirm_query_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(AppConfig.rootPath, "SaveData").list().length);
	}

	@Test
	public void freezeFrameOfTheChosenCode() throws Exception {
		menu();
		open("Freeze frame", FreezeFrameDTCDlg.class);
		// P0171 is the second stored code, so the freeze request carries row index 1. freezeFrame
		// in the VciDevice answers its entry 780 rpm and coolant 88, shown as engine speed with
		// range 0-8000.
		tap("P0171");
		AppHost.top().findViewById(R.id.id_freezeFrameDTCDlg_readFrame).performClick();
		AppHost.await(FreezeFrameDataStreamDataDlg.class, 5000);
		assertTrue(String.join("|", shown()).contains("Engine speed|780|0-8000|8000|"));
		assertTrue(shown().contains("88"));
	}

	@Test
	public void liveDataRefreshesAndDrawsWave() throws Exception {
		menu();
		open("Live data", DataStreamSelectDlg.class);
		AppHost.top().findViewById(R.id.id_toolBar_top_rightButton).performClick();
		tap("Start");
		ShowDataStreamDataDlg d = AppHost.await(ShowDataStreamDataDlg.class, 5000);
		// A text ending in rpm that is not the bare unit is a reading. Waiting until the first
		// reading is gone shows a refresh, since liveData adds a read counter into each value.
		AppHost.until(() -> shown().stream().anyMatch(t -> t.endsWith("rpm") && !t.equals("rpm")), 5000);
		String first = shown().stream().filter(t -> t.endsWith("rpm") && !t.equals("rpm")).findFirst().get();
		AppHost.until(() -> !shown().contains(first), 5000);
		// ten_next pressed on the last page only toasts prompt_reading_last.
		tap(d.getString(R.string.ten_next));
		assertEquals(d.getString(R.string.prompt_reading_last), ShadowToast.getTextOfLatestToast());
		touch(((ViewGroup) d.findViewById(R.id.elvDataStreamGroup)).getChildAt(1), 0); // the end of a scroll opens no waves
		assertSame(d, AppHost.top());
		tap(d.getString(R.string.datastream_show_wave));
		ShowDataStreamWaveDlg w = AppHost.await(ShowDataStreamWaveDlg.class, 5000);
		// channels and stateStore are private to the wave screen and are read by reflection. Its
		// four channels must be streams 0001 to 0004 in order.
		java.lang.reflect.Field f = ShowDataStreamWaveDlg.class.getDeclaredField("channels");
		f.setAccessible(true);
		List<com.fentelor.mds.core.WaveStream> ch = (List<com.fentelor.mds.core.WaveStream>) f.get(w);
		assertEquals(List.of("0001", "0002", "0003", "0004"), ch.stream().map(c -> c.getStreamId()).toList());
		f = ShowDataStreamWaveDlg.class.getDeclaredField("stateStore");
		f.setAccessible(true);
		com.fentelor.mds.core.StateQueue q = (com.fentelor.mds.core.StateQueue) f.get(w);
		AppHost.until(() -> !q.isEmpty() || !ch.get(0).getValues().isEmpty(), 5000); // the VCI's values, to be drawn
		// Back from the wave screen returns to the data screen. Its rpm reading must keep
		// changing, so reading resumes after the waves.
		w.onBackPressed();
		AppHost.await(ShowDataStreamDataDlg.class, 5000);
		String last = shown().stream().filter(t -> t.endsWith("rpm") && !t.equals("rpm")).findFirst().get();
		AppHost.until(() -> !shown().contains(last), 5000);
	}

	@Test
	public void actuatorTestFromSubFunctionList() throws Exception {
		menu();
		tap("Special functions");
		open("Actuator tests", FunctionListActivity.class);
		java.util.List<String> asked = new java.util.ArrayList<>();
		// The ActuatorTest function is wrapped so that its parameters are recorded while its reply
		// stays the same. The Cooling fan test row must send FAN as its only parameter.
		java.util.function.Function<List<String>, byte[]> real = vci.functions.get("ActuatorTest");
		vci.functions.put("ActuatorTest", p -> { asked.addAll(p); return real.apply(p); });
		tap("Cooling fan test");
		AppHost.until(() -> dlg().contains("Done"), 5000);
		assertEquals(List.of("FAN"), asked);
	}

	@Test
	public void specialFunctionFormRunsWithTheFormValues() throws Exception {
		menu();
		tap("Special functions");
		MDSListDlg f = open("Basic settings", MDSListDlg.class);
		AppHost.until(() -> shown().contains("Ready"), 5000);
		AppHost.until(() -> String.join("|", shown()).matches(".*Engine speed\\|\\d*rpm\\|0-8000\\|\\d+.*"), 5000); // with or without its first reading
		tap("Run");
		AppHost.until(() -> shown().contains("Applied"), 5000);
		// RunSpecial sets lbl_state to SF_DONE only for a first parameter of the form mode,value,
		// with mode 0 or 1 and a numeric value. This shows the form's values went out in that
		// form.
		assertEquals("SF_DONE", vci.controls.get("lbl_state"));
		tap("Exit");
		AppHost.await(ChooseFunctionActivity.class, 5000);
	}

	@Test
	public void measuredValuesOfTheTypedRecord() throws Exception {
		menu();
		tap("Special functions");
		MeasuredActivity m = open("Measured values", MeasuredActivity.class);
		for (int k : new int[] {KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_X}) m.findViewById(R.id.edit_query_input_measured).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k)); // no letter goes in
		tap("Start");
		// Coolant temperature shows once the measured values have been read after Start.
		AppHost.until(() -> shown().contains("Coolant temperature"), 5000);
		m.findViewById(R.id.btn_back).performClick();
		AppHost.run(1100);
		assertFalse(bound().contains(m.connection)); // leaving lets the service go
	}

	/**
	 * Service connections still bound, read from the Robolectric shadow of the application.
	 */
	static List<android.content.ServiceConnection> bound() {
		return org.robolectric.Shadows.shadowOf((android.app.Application) AppHost.app()).getBoundServiceConnections();
	}

	@Test
	public void serviceResetOfTheChosenPeriod() throws Exception {
		menu();
		tap("Special functions");
		ShowMaintencePeriod p = open("Service reset", ShowMaintencePeriod.class);
		// A tap on Other period opens an input dialog. 5000 goes in its title field and 6 in its
		// message field, and OK adds the row Other period:5000/6.
		touch(row("Other period"), 0);
		((TextView) AppHost.dialog().findViewById(R.id.et_input_title)).setText("5000");
		((TextView) AppHost.dialog().findViewById(R.id.et_input_message)).setText("6");
		tap("OK");
		// Confirming the oil service row sends ResetService the row's km and months joined by a
		// comma; the VciDevice records them in services.
		touch(row("Oil service:7500km,12months"), 0);
		tap("OK");
		AppHost.until(() -> dlg().contains("Done"), 5000);
		assertEquals(List.of("7500,12"), vci.services);
		tap("OK");
		View added = row("Other period:5000/6");
		// The added row is slid left by 100 before its root_layout is clicked. No keeps the row
		// and closes the dialog; Clear removes the row.
		touch(added, -100);
		added.findViewById(R.id.root_layout).performClick();
		tap("No");
		assertTrue(dlg().isEmpty() && shown().contains("Other period:5000/6"));
		added.findViewById(R.id.root_layout).performClick();
		tap("Clear");
		assertFalse(shown().contains("Other period:5000/6"));
		// Leaving through the left toolbar image must leave no PeriodServiceConnection bound.
		p.findViewById(R.id.leftImage).performClick();
		AppHost.run(1100);
		assertTrue(bound().stream().noneMatch(c -> c.getClass().getSimpleName().equals("PeriodServiceConnection")));
		com.fentelor.mds.xml.model.FunctionList.getMapMaintencePeriodGroup().clear(); // data that names no stored group
		open("Service reset", ShowMaintencePeriod.class);
		// Reopened with no stored period groups, the screen shows Other period but not the oil
		// service row.
		assertTrue(shown().contains("Other period") && !shown().contains("Oil service:7500km,12months"));
	}

	@Test
	public void clearDeclinedOrRefusedKeepsTheCodes() throws Exception {
		menu();
		tap("Clear trouble codes");
		AppHost.until(() -> dlg().contains("Clear the trouble codes?"), 5000);
		tap("No");
		// From here ClearDtc answers status 0 and leaves dtcs untouched. After Yes no cleared
		// message may show, and all three codes must remain, so the earlier No cleared nothing
		// either.
		vci.functions.put("ClearDtc", p -> VciDevice.frame(0));
		tap("Clear trouble codes");
		AppHost.until(() -> dlg().contains("Clear the trouble codes?"), 5000);
		tap("Yes");
		AppHost.run(1500);
		assertFalse(dlg().contains("Trouble codes cleared"));
		assertEquals(3, vci.dtcs.size());
	}

	/** Reply frame with a jump (to a step label) or a tip (StrTable keys). */
	static byte[] frame(String jump, String tip) {
		// Follows the header of VciDevice.frame: status 1, jump flag, tip flag, then total length
		// BE32 in bytes 3 to 6, of which only byte 6 is set. Next come the BE16 jump length and
		// jump text, then the BE16 tip length and tip text. Example: frame("", "T_CLEARED:FAN") is
		// 9 + 0 + 2 + 13 = 24 bytes with flags 0 and 1. The total uses one byte and each length
		// fits one byte, so frames stay under 256 bytes.
		java.io.ByteArrayOutputStream r = new java.io.ByteArrayOutputStream();
		r.writeBytes(new byte[] {1, (byte) (jump.isEmpty() ? 0 : 1), (byte) (tip.isEmpty() ? 0 : 1), 0, 0, 0, 0, 0, (byte) jump.length()});
		r.writeBytes(jump.getBytes());
		r.writeBytes(new byte[] {0, (byte) tip.length()});
		r.writeBytes(tip.getBytes());
		byte[] f = r.toByteArray();
		f[6] = (byte) f.length;
		return f;
	}

	@Test
	public void tipIsShownAndJumpSkipsSteps() throws Exception {
		menu();
		tap("Special functions");
		open("Actuator tests", FunctionListActivity.class);
		// FAN gets the tip T_CLEARED:FAN and no jump. Any other test gets a jump to the label end
		// and no tip.
		vci.functions.put("ActuatorTest", p -> frame(p.get(0).equals("FAN") ? "" : "end", p.get(0).equals("FAN") ? "T_CLEARED:FAN" : ""));
		tap("Cooling fan test");
		AppHost.until(() -> dlg().contains("Trouble codes cleared : FAN"), 5000);
		tap("OK");
		AppHost.until(() -> dlg().contains("Done"), 5000);
		tap("OK");
		// Injector test jumps straight to end, so no dialog is left after 1.5 s.
		tap("Injector test");
		AppHost.run(1500);
		assertTrue(dlg().isEmpty());
	}

	@Test
	public void vciLostMidFunctionLeavesTheMenu() throws Exception {
		ChooseFunctionActivity c = menu();
		// close() ends the VciDevice thread's loop, so the read request gets no reply. After 6 s
		// the menu is still the top screen and the codes are untouched.
		vci.close();
		tap("Read trouble codes");
		AppHost.run(6000);
		assertSame(c, AppHost.top());
		assertEquals(3, vci.dtcs.size());
	}
}
