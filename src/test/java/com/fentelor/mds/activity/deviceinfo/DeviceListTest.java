/*
 * Tests the device information screen and the associated device list of the signed-in demo_user
 * against the server reached through SignIn. The tests cover showing the master VCI serial,
 * registering a second device with its code, switching the master, removing checked devices in
 * edit mode, a removal the server refuses, refusing the user's own device, and logout on an
 * unknown GUID. Before each test up() boots the app and signs in; after each test down() shuts
 * AppHost down. info() waits for the manufacture code to fill and list() opens the device list
 * from it. rows() reads the list texts, and confirm() presses a dialog's second button and then
 * waits for the expected rows.
 */
package com.fentelor.mds.activity.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.SignIn;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.activity.register.RegisterActivity;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * The preferences returned by sign-in. Tests read the stored VCI serial and GUID from them and
     * change the GUID.
     */
    private AppPrefs prefs;

    @Before
    public void up() throws Exception {
        AppHost.boot();
        prefs = SignIn.as("demo_user", "demo1234");
    }

    @After
    public void down() {
        AppHost.shutdown();
    }

    private majorDeviceInfoActivity info() throws Exception {
        majorDeviceInfoActivity a = AppHost.await(majorDeviceInfoActivity.class, 3000);
        // The screen is ready once ManufactureCodeValue has text, either a serial or
        // versionhint_id.
        AppHost.until(() -> ((TextView) a.findViewById(R.id.ManufactureCodeValue)).length() > 0, 5000);
        return a;
    }

    private associateDeviceListActivity list(majorDeviceInfoActivity info) throws Exception {
        // The goDiagnosis button is labelled Device list on this screen, and it opens the list.
        assertEquals(List.of("Device list"), AppHost.texts(info.findViewById(R.id.goDiagnosis)));
        info.findViewById(R.id.goDiagnosis).performClick();
        associateDeviceListActivity l = AppHost.await(associateDeviceListActivity.class, 3000);
        AppHost.run(200);
        return l;
    }

    private String rows(associateDeviceListActivity l) {
        return AppHost.texts(l.findViewById(R.id.devicelist)).toString();
    }

    private void confirm(associateDeviceListActivity l, String rows) throws Exception {
        AppHost.dialog().findViewById(R.id.input_second_btn).performClick();
        // rows lists the expected entries, each followed by ", ", before the trailing
        // associate_new_devices row. Example: "C90000000001, " must give "[C90000000001, " + that
        // row + "]".
        AppHost.until(() -> rows(l).equals("[" + rows + l.getString(R.string.associate_new_devices) + "]"), 5000);
        AppHost.run(1100);
    }

    @Test
    public void showsMasterAddsSwitchesAndRemovesDevices() throws Exception {
        AppHost.attachVci(true);
        AppHost.vciOn = false; // the master VCI is off when the device list starts the DataService
        AppHost.launch(majorDeviceInfoActivity.class, new Intent());
        majorDeviceInfoActivity info = info();
        assertEquals("C90000000001", ((TextView) info.findViewById(R.id.ManufactureCodeValue)).getText().toString());
        associateDeviceListActivity l = list(info);
        assertEquals("[C90000000001, " + l.getString(R.string.associate_new_devices) + "]", rows(l));
        assertFalse(l.findViewById(R.id.botttom_image1).isShown()); // the edit bar waits for edit mode

        ListView lv = l.findViewById(R.id.devicelist);
        // Row 1 is the associate_new_devices entry at this point, so clicking it opens
        // RegisterActivity.
        lv.getChildAt(1).performClick();
        RegisterActivity r = AppHost.await(RegisterActivity.class, 3000);
        ((EditText) r.findViewById(R.id.register_deviceID)).setText("C90000000002");
        EditText code = r.findViewById(R.id.register_Vcicode);
        // The code field is focused both in the activity and in its shadow, so the next click runs
        // with it as the current focus.
        code.requestFocus();
        shadowOf(r).setCurrentFocus(code);
        code.setText("1111"); // a wrong code
        // The toast history is cleared so that the wait below sees only this registration's toast.
        ShadowToast.reset();
        r.findViewById(R.id.register_next_layout).performClick();
        AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(r.getString(R.string.deviceerror), ShadowToast.getTextOfLatestToast());
        // Code 5678 is accepted. Registration returns to the device info screen, and the list then
        // holds both serials.
        code.setText("5678");
        r.findViewById(R.id.register_next_layout).performClick();
        l = list(info());
        assertEquals("[C90000000001, C90000000002, " + l.getString(R.string.associate_new_devices) + "]", rows(l));

        lv = l.findViewById(R.id.devicelist);
        // An item click on the second device asks to switch the master. Once confirmed, that
        // device moves to the front, the stored serial follows, and the data service takes its
        // Bluetooth address.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        confirm(l, "C90000000002, C90000000001, ");
        assertEquals(l.getString(R.string.switch_succeeded), ShadowToast.getTextOfLatestToast());
        assertEquals("C90000000002", prefs.getVciSn());
        assertEquals("00:11:22:33:44:66", C90Application.getInstance().getDataService().getBluetoothAddr()); // the new master is the one it connects

        AppHost.vciOn = true;
        l.findViewById(R.id.left_image).performClick(); // back to the device info, and to the list again
        l = list(info());
        lv = l.findViewById(R.id.devicelist);
        // A long click enters edit mode and shows the bottom bar. The checked second device is
        // then removed through bottom_text1 and the confirmation.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
        assertTrue(l.findViewById(R.id.botttom_image1).isShown());
        ((CheckBox) lv.getChildAt(1).findViewById(R.id.Associate_Device_Item_CheckBox)).setChecked(true);
        l.findViewById(R.id.bottom_text1).performClick();
        confirm(l, "C90000000001, ");
        AppHost.until(() -> "C90000000001".equals(prefs.getVciSn()), 5000);
        AppHost.until(() -> C90Application.getInstance().getDataService().isbConnect(), 5000); // the master left is connected
    }

    @Test
    public void aFailedRemovalKeepsItsOwnDevice() throws Exception {
        // msgCode7 with code 5678 and masterstatus 0 associates C90000000002 on the server before
        // the screen loads.
        String q = "&customerno=" + AppConfig.postalCode + "&guid=" + prefs.getGuid() + "&vcisn=";
        SignIn.post(AppConfig.msgCode7, q + "C90000000002&vcicode=5678&masterstatus=0");
        AppHost.launch(majorDeviceInfoActivity.class, new Intent());
        associateDeviceListActivity l = list(info());
        ListView lv = l.findViewById(R.id.devicelist);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
        // Both rows are checked, the master included.
        for (int i = 0; i < 2; i++) ((CheckBox) lv.getChildAt(i).findViewById(R.id.Associate_Device_Item_CheckBox)).setChecked(true);
        SignIn.post(AppConfig.msgCode9, q + "C90000000001"); // gone elsewhere: the app's removal of it fails
        l.findViewById(R.id.bottom_text1).performClick();
        confirm(l, "C90000000001, ");
        // Only the removal of C90000000001 fails and is named in the toast; the other device
        // leaves the list.
        assertEquals("C90000000001 " + l.getString(R.string.removal_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesOwnDeviceAndLogsOutOnUnknownSession() throws Exception {
        RegisterActivity r = AppHost.launch(RegisterActivity.class, new Intent().putExtra("RELATE_DEVICE", 5).putExtra("device", "C90000000001"));
        ((EditText) r.findViewById(R.id.register_deviceID)).setText("C90000000001");
        ((EditText) r.findViewById(R.id.register_Vcicode)).setText("1234");
        // Registering the serial the user already owns only toasts vci_device_is_bind_inself.
        r.findViewById(R.id.register_next_layout).performClick();
        assertEquals(r.getString(R.string.vci_device_is_bind_inself), ShadowToast.getTextOfLatestToast());

        // With an unknown GUID the info screen shows versionhint_id instead of a serial. The
        // button then leads to LoginActivity, and the stored GUID becomes "0".
        prefs.setGuid("unknown");
        AppHost.launch(majorDeviceInfoActivity.class, new Intent());
        majorDeviceInfoActivity info = info();
        assertEquals(info.getString(R.string.versionhint_id), ((TextView) info.findViewById(R.id.ManufactureCodeValue)).getText().toString());
        info.findViewById(R.id.goDiagnosis).performClick();
        AppHost.await(LoginActivity.class, 3000);
        assertEquals("0", prefs.getGuid());
    }
}
