// Stand-in for the QR scanner's CaptureActivityHandler: decodes the camera stand-in's frame with zxing core on a
// worker thread and hands a found code to the activity's handleDecode on this handler's thread.
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import com.fentelor.mds.activity.function.MipcaActivityCapture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
    private static final int DECODE_SUCCEEDED = 1;
    private final MipcaActivityCapture activity;
    private final Thread decodeThread;
    private volatile boolean quit;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        final Bitmap frame = CameraManager.get().getFrame();
        decodeThread = new Thread(new Runnable() {
            public void run() {
                int w = frame.getWidth(), h = frame.getHeight();
                int[] pixels = new int[w * h];
                frame.getPixels(pixels, 0, w, 0, 0, w, h);
                try {
                    Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
                    if (!quit) obtainMessage(DECODE_SUCCEEDED, new Object[]{result, frame}).sendToTarget();
                } catch (ReaderException e) {
                    // no code in the frame: keep waiting, as a camera would for a better frame
                }
            }
        }, "DecodeThread");
        activity.drawViewfinder();
        decodeThread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != DECODE_SUCCEEDED || quit) return;
        Object[] o = (Object[]) msg.obj;
        activity.handleDecode((Result) o[0], (Bitmap) o[1]);
    }

    /** Stops decoding and drops a result not yet delivered. */
    public void quitSynchronously() {
        quit = true;
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
    }
}
