// Stand-in for the QR scanner's camera manager (com.mining.app.zxing.a.c, not a published library). There is no
// camera: the frame is the picture file named by the system property "mds.scan.image"; without one it fails to open.
package com.mining.app.zxing.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class c {
    public static final String FRAME_PROPERTY = "mds.scan.image";
    private static c instance;
    private Bitmap frame;

    public static void a(Context context) { if (instance == null) instance = new c(); }

    public static c a() { return instance; }

    /** Opens the "camera": reads the frame picture. */
    public synchronized void a(SurfaceHolder holder) throws IOException {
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
    public synchronized void b() { frame = null; }

    public synchronized Bitmap getFrame() { return frame; }
}
