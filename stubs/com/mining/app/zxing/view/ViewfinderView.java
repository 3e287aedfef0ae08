// Stand-in for the QR scanner's ViewfinderView: draws the square frame the code is to be held in.
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void drawViewfinder() { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        int s = Math.min(getWidth(), getHeight()) * 5 / 8, l = (getWidth() - s) / 2, t = (getHeight() - s) / 2;
        canvas.drawRect(l, t, l + s, t + s, paint);
    }
}
