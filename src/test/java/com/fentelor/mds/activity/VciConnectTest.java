/*
 * Checks the start-up link between the main screen and a VciDevice. The tests cover connecting, a
 * firmware sync that sends a downloaded SDK image to the device, a reconnect after a dropped link,
 * a sync whose firmware gets no reply, a failed connect from BluetoothDialog, Bluetooth switched
 * off at start, and pairing with a PIN. syncing() reads the WaitingDialog shown during the sync.
 * Tests wait for it to appear and then close before they assert on the device's sdkImage or on the
 * data service's connection.
 */
package com.fentelor.mds.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.C90Application;
import com.fentelor.mds.SignIn;
import com.fentelor.mds.VciCase;
import com.fentelor.mds.model.BinInfo;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.BinInfoStore;
import com.fentelor.mds.view.WaitingDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import vci.VciDevice;

/** Jobs 15-16: the master VCI connects when the main screen starts, and its firmware follows the downloaded one. */
public class VciConnectTest extends VciCase {
	/** The newer SDK firmware of the server's list (msgCode24), made longer, stored as a finished download is. */
	private static byte[] downloadSdk() throws Exception {
		// Posts message code 24 with the customer number and GUID. The first sdkdata entry
		// supplies version, download URL and PCB version.
		JSONObject sdk = SignIn.post(AppConfig.msgCode24, "&customerno=" + AppConfig.postalCode + "&guid=" + com.fentelor.mds.util.AppPrefs.getInstance(AppHost.app()).getGuid()).getJSONArray("sdkdata").getJSONObject(0);
		// The file is named by its version under the download path's VCI/SDK folder. Files.copy
		// without a replace option fails if it already exists.
		File f = new File(AppConfig.rootPath + AppConfig.downloadPath + "VCI/SDK/" + sdk.getString("versionnum") + ".bin");
		f.getParentFile().mkdirs();
		try (InputStream in = new URL(sdk.getString("url")).openStream()) {
			Files.copy(in, f.toPath());
		}
		Files.write(f.toPath(), new byte[128 * 1024], java.nio.file.StandardOpenOption.APPEND); // over 127 blocks: the block number wraps
		// The record is stored for VCI with type SDK, an empty APP version, and the file's path as
		// URLVer.
		BinInfo b = new BinInfo();
		b.setBINType("SDK");
		b.setPCBVer(sdk.getString("pcbversionnum"));
		b.setSDKBINVer(sdk.getString("versionnum"));
		b.setAPPBINVer("");
		b.setURLVer(f.getPath());
		BinInfoStore.upsertBinInfo(b, "VCI");
		// xorDecode on the stored bytes gives the image the VciDevice must end up holding.
		byte[] image = Files.readAllBytes(f.toPath());
		com.fentelor.mds.util.XorCodec.xorDecode(image, image.length);
		return image;
	}

	private static boolean syncing() {
		// The sync counts as running while WaitingDialog.instance exists and is showing.
		return WaitingDialog.instance != null && WaitingDialog.instance.isShowing();
	}

	@Test
	public void connectsOnStartAndUpdatesFirmware() throws Exception {
		byte[] image = downloadSdk();
		VciDevice vci = AppHost.attachVci(true);
		main();
		AppHost.until(() -> data() != null && data().isbConnect() && syncing(), 10000);
		AppHost.until(() -> !syncing(), 60000); // about 0.3 s a block
		// install() keeps the first imageSize bytes received, so equality means every block
		// arrived in order, including those after the block number wraps.
		assertArrayEquals(image, vci.sdkImage);
		assertTrue(data().isbConnect());
		// Starting the service a second time must still leave exactly one BluetoothEventReceiver
		// registered.
		AppHost.app().startService(C90Application.getInstance().getServiceIntent()); // started again, as other screens do
		AppHost.run(500);
		assertEquals(1, shadowOf((android.app.Application) AppHost.app()).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver().getClass().getSimpleName().equals("BluetoothEventReceiver")).count()); // one Bluetooth receiver
	}

	@Test
	public void linkLossIsOneReconnect() throws Exception {
		AppHost.attachVci(true);
		main();
		AppHost.until(() -> data() != null && data().isbConnect() && syncing(), 10000);
		AppHost.until(() -> !syncing(), 10000);
		// After dropLink the app must reconnect. The extra second of run time lets a second
		// reconnect show up in the count before it is checked.
		AppHost.dropLink();
		AppHost.until(() -> C90Application.getInstance().getReconnectCount() > 0 && data().isbConnect() && !syncing(), 10000);
		AppHost.run(1000);
		assertEquals(1, C90Application.getInstance().getReconnectCount());
		assertTrue(data().isbConnect());
	}

	@Test
	public void firmwareReplyMissingEndsSync() throws Exception {
		downloadSdk();
		VciDevice vci = AppHost.attachVci(true);
		vci.close(); // the VCI's firmware does not answer
		main();
		AppHost.until(() -> syncing(), 10000);
		AppHost.until(() -> !syncing(), 15000);
		// The sync still ends within 15 s, with no image installed and the link still reported as
		// connected.
		assertNull(vci.sdkImage);
		assertTrue(data().isbConnect());
	}

	@Test
	public void failedConnectDialogDropsTheLink() throws Exception {
		AppHost.attachVci(true);
		AppHost.vciOn = false; // switched off while the app starts
		main();
		AppHost.run(1100);
		// Waits until the start-up attempt has stopped connecting.
		AppHost.until(() -> data() != null && !data().isbConnecting(), 10000);
		AppHost.vciOn = true;
		com.fentelor.mds.dialog2.BluetoothDialog d = AppHost.launch(com.fentelor.mds.dialog2.BluetoothDialog.class, new android.content.Intent());
		android.widget.ListView list = d.findViewById(com.fentelor.mds.R.id.device_list_view);
		// The list finds the single device while it is on. It is then switched off so that
		// choosing it fails to connect.
		AppHost.until(() -> list.getCount() == 1, 5000);
		AppHost.vciOn = false; // and off again before it is chosen
		AppHost.run(200);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppHost.until(() -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(d.getString(com.fentelor.mds.R.string.connect_failed)), 5000);
		// Confirming the connect_failed dialog closes it and leaves the data service disconnected.
		AppHost.dialog().findViewById(com.fentelor.mds.R.id.confirm_btn).performClick();
		assertNull(AppHost.dialog());
		assertFalse(data().isbConnect());
	}

	@Test
	public void asksToTurnBluetoothOnThenConnects() throws Exception {
		AppHost.attachVci(true);
		// The adapter starts disabled, yet connection must still follow within 10 s.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		main();
		AppHost.until(() -> data() != null && data().isbConnect(), 10000);
	}

	@Test
	public void pairsUnbondedVciWithItsPin() throws Exception {
		// Passing false leaves the VCI unbonded. After connecting, it must be bonded, with VCI_PIN
		// as the PIN set.
		AppHost.attachVci(false);
		main();
		AppHost.until(() -> data() != null && data().isbConnect(), 10000);
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppHost.VCI_ADDRESS);
		assertEquals(BluetoothDevice.BOND_BONDED, d.getBondState());
		assertEquals(AppHost.VCI_PIN, new String(shadowOf(d).getPin()));
	}
}
