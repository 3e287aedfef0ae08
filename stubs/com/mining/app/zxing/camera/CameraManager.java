// Stand-in for the QR scanner's camera manager (not a published library). There is no
// camera: the frame is the picture file named by the system property "mds.scan.image"; without one it fails to open.
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {
    public static final String FRAME_PROPERTY = "mds.scan.image";
    private static CameraManager instance;
    private Bitmap frame;

    public static void init(Context context) { if (instance == null) instance = new CameraManager(); }

    public static CameraManager get() { return instance; }

    /** Opens the "camera": reads the frame picture. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path == null) throw new IOException("no camera; set " + FRAME_PROPERTY + " to a picture file");
        InputStream in = new FileInputStream(path);
        try {
            frame = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (frame == null) throw new IOException("cannot read picture " + path);
    }

    /** Closes the "camera". */
    public synchronized void closeDriver() { frame = null; }

    public synchronized Bitmap getFrame() { return frame; }
}
