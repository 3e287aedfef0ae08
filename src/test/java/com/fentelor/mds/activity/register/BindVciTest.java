/*
 * Tests binding a VCI to the signed-in account on the register screen opened with RELATE_DEVICE 4.
 * It covers scanning a serial from a QR code, submitting it with a code and leaving with Back. It
 * also covers refusing bad input and serials that are unknown or already bound. Scanning renders a
 * QR image with ZXing and names the file in a system property. It then fires the preview surface's
 * callbacks so the capture screen reads it and returns. Submitting types serial and code, clicks
 * next and waits for the answering toast.
 */
package com.fentelor.mds.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.fentelor.mds.AppHost;
import com.fentelor.mds.R;
import com.fentelor.mds.SignIn;
import com.fentelor.mds.activity.function.MipcaActivityCapture;
import com.fentelor.mds.util.AppPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindVciTest {
    /**
     * Preferences from the sign-in, read at the end to see the bound serial.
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

    private RegisterActivity open() {
        // Every test opens the register screen with RELATE_DEVICE set to 4.
        return AppHost.launch(RegisterActivity.class, new Intent().putExtra("RELATE_DEVICE", 4));
    }

    private String submit(RegisterActivity a, String serial, String code) throws Exception {
        // A null serial keeps what the field holds, such as a scanned value.
        if (serial != null) ((EditText) a.findViewById(R.id.register_deviceID)).setText(serial);
        EditText c = a.findViewById(R.id.register_Vcicode);
        c.requestFocus();
        shadowOf(a).setCurrentFocus(c);
        c.setText(code);
        // Reset before the click, so the wait returns only this submission's toast, for up to 5 s.
        ShadowToast.reset();
        a.findViewById(R.id.register_next_layout).performClick();
        AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Shows a QR code of the text to the scanner (its frame picture) and lets it read it. */
    private void scan(RegisterActivity a, String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the 200x200 ZXing matrix into the bitmap pixel by pixel, black for set modules
        // and white otherwise.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File png = new File(AppHost.volume, "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture screen gets the PNG's path through the mds.scan.image property.
        System.setProperty("mds.scan.image", png.getPath());
        // Every media source gets a default MediaInfo, so the MediaPlayer shadow can prepare any
        // sound the capture screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        a.findViewById(R.id.register_vci).performClick();
        SurfaceView view = AppHost.await(MipcaActivityCapture.class, 3000).findViewById(R.id.preview_view);
        // The fake surface is not created by itself, so each registered callback is told it
        // exists, which starts the capture.
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(view.getHolder());
        // The capture screen returns to the register screen once it has read the code.
        AppHost.await(RegisterActivity.class, 5000);
    }

    @Test
    public void bindsScannedVci() throws Exception {
        RegisterActivity a = open();
        scan(a, "C90000000002");
        assertEquals("C90000000002", ((EditText) a.findViewById(R.id.register_deviceID)).getText().toString());
        // Code 5678 binds the scanned serial; success finishes the form and stores the serial in
        // the preferences.
        assertEquals(a.getString(R.string.reg_subscribe_succ), submit(a, null, "5678"));
        assertTrue(a.isFinishing());
        assertEquals("C90000000002", prefs.getVciSn());
    }

    @Test
    public void backLeavesTheFormWithNothingFocused() {
        RegisterActivity a = open();
        // Only the key-down Back is sent, straight to onKeyDown, with no field focused.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void rejectsBadInputAndUnknownOrTakenSerial() throws Exception {
        RegisterActivity a = open();
        ShadowToast.reset();
        // An eight-character serial in the QR code is rejected by the scan itself.
        scan(a, "C9000000");
        assertEquals(a.getString(R.string.vci_scan_error), ShadowToast.getTextOfLatestToast());
        // Each submission breaks one rule: a short serial, a two-digit code, a serial the server
        // does not know, and C90000000001 for demo_user.
        assertEquals(a.getString(R.string.vci_input_error), submit(a, "C9000", "5678"));
        assertEquals(a.getString(R.string.verifycode_scan_error), submit(a, "C90000000002", "56"));
        assertEquals(a.getString(R.string.deviceerror), submit(a, "C90000000009", "5678"));
        assertEquals(a.getString(R.string.reg_user_master_used), submit(a, "C90000000001", "1234"));
        // Registers other_user, signs in as them and submits the same serial from the open form,
        // which now draws reg_master_used.
        SignIn.post(com.fentelor.mds.util.AppConfig.msgCode3, "&username=other_user&password=other123&telno=13900000009");
        SignIn.as("other_user", "other123");
        assertEquals(a.getString(R.string.reg_master_used), submit(a, "C90000000001", "1234"));
    }
}
