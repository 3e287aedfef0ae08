/*
 * Background renderer that draws a window of up to three wave charts onto a SurfaceHolder and
 * extends them one sample at a time. When drawDone is false, a pass repaints every chart in the
 * window through drawChart. Otherwise a pass takes one DataStreamState from the shared StateQueue,
 * appends its value to the matching WaveStream and redraws only the newest segment inside a locked
 * strip. moveForward and moveBackward shift the window and clear drawDone to force a full repaint,
 * and paused stops the queue from being consumed.
 */
package com.fentelor.mds.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.fentelor.mds.activity.diagnosis.ShowDataStreamWaveDlg;
import com.fentelor.mds.model.DataStreamState;

import java.util.List;

public class WaveDrawThread extends Thread {
    private SurfaceHolder holder;
    private List waveList;
    private StateQueue stateQueue;
    /**
     * False makes the next pass repaint every chart in the window before incremental drawing
     * resumes.
     */
    private boolean drawDone;
    /**
     * startIndex and endIndex are inclusive positions in waveList that bound the charts shown.
     */
    private int startIndex;
    private int endIndex;
    public boolean running;
    private boolean paused;
    
    /**
     * 开始索引.
     * @return 开始索引
     */
    public int getStartIndex() {
        return startIndex;
    }
    
    /**
     * 绘制坐标轴、标题以及已有的波形线段.
     * @param canvas      canvas
     * @param waveForm    waveForm
     */
    public void drawChart(Canvas canvas, WaveStream waveForm) {
        // 获取坐标
        int left = waveForm.getLeft();
        // drawChart works inside the chart's own box: it draws the axes, ticks, labels and title,
        // then the segments already collected on the current page.
        int top = waveForm.getTop();
        // Right and bottom are pulled in by 20 px. For example, top 400 and getBottom() 220 give
        // bottom 200 and offset 240, so the y axis runs from 260 down to the x axis at 400.
        int right = waveForm.getRight() - 20;
        int bottom = waveForm.getBottom() - 20;
        int size = waveForm.getValues().size();
        // 坐标原点偏移值， 原点y=0
        int offset = top - bottom + 40;
        // y轴比例尺
        float yScale = waveForm.getYScale();
        int gapX = right - left;
        // xNum counts 10 px slots along the axis, and xInterval rounds it down to a multiple of 5,
        // giving the samples per page. For example, a width of 335 gives xNum 33 and xInterval 30.
        // The width must be at least 50 px so that xInterval is nonzero for the modulo below.
        int xNum = gapX / 10;
        int xInterval = xNum - xNum % 5;

        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2.0f);
        paint.setTextSize(20.0f);
        paint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText("0", left - 10, top + 30, paint);
        // 横坐标轴
        canvas.drawLine(left, top, right, top, paint);
        // 绘制横坐标轴箭头
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(right, top);
        path.lineTo(right - 10, top - 5);
        path.lineTo(right - 10, top + 5);
        path.close();
        canvas.drawPath(path, paint);

        // 绘制x轴刻度和数值，以0为基准，向右递增
        int xLocal = size - size % xInterval;
        int i = 1;
        // There is one tick every 10 px, matching the 10 px per sample used for the wave.
        for (int x = 10; left + x < right; x += 10) {
            // 刻度
            if (i % 5 != 0) { // 非5的倍数
                canvas.drawLine(left + x, top, left + x, top + 5, paint);
            } else { // 5的倍数时
                canvas.drawLine(left + x, top, left + x, top + 10, paint);
                canvas.drawText(String.valueOf((int) waveForm.getXScale() * i + xLocal), left + x,
                        top + 30, paint);
            }
            i++;
        }
        canvas.drawText(waveForm.getXLabel(), right, top + 30, paint);

        // 纵坐标轴
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawLine(left, offset + 20, left, top, paint);
        // 绘制纵坐标轴箭头
        Path path2 = new Path();
        path2.moveTo(left, offset + 20);
        path2.lineTo(left - 5, offset + 30);
        path2.lineTo(left + 5, offset + 30);
        path2.close();
        canvas.drawPath(path2, paint);

        // 绘制y轴刻度和数值, 以0为基准，向上递增
        i = 1;
        // Ticks are 5 px apart, starting 5 px above the axis.
        for (int y = 5; top - y > offset + 30; y += 5) {
            // 刻度
            if (i % 5 != 0) { // 非5的倍数
                canvas.drawLine(left, top - y, left - 5, top - y, paint);
            } else { // 5的倍数时

                canvas.drawLine(left, top - y, left - 10, top - y, paint);
                // Tick i is labelled yScale*i, and a value v is drawn at top - v*5/yScale, so the
                // labels line up with the wave. For example, with yScale 2 the value 10 sits 25 px
                // above the axis, beside the tick labelled 10.
                canvas.drawText(String.valueOf(waveForm.getYScale() * i), left - 10, top - y, paint);
            }
            i++;
        }
        // 绘制完成y轴labels
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(waveForm.getYLabel(), left + 5, offset + 40, paint);
        String title = waveForm.getTitle();
        paint.setColor(0xFFFFFF00);
        paint.setTextSize(30.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, left + (right - title.length()) / 2, offset + 30, paint);

        paint.setColor(0xFF00FF00);
        List values = waveForm.getValues();
        int start = waveForm.getStartIndex();
        int end = waveForm.getMaxIndex();
        // Redraws the start - 1 segments that end at the newest sample, spaced 10 px from the left
        // edge. For example, size 47 and startIndex 12 join values 35 through 46 across x = left
        // to left + 110.
        if (start < end) {
            int j = 0;
            for (int k = size - start; k < size - 1; k++) {
                canvas.drawLine(left + j * 10,
                        top - (Float) values.get(k) * 5 / yScale,
                        left + (j + 1) * 10,
                        top - (Float) values.get(k + 1) * 5 / yScale,
                        paint);
                j++;
            }
        }
    }
    
    public void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }

    /**
     * 结束索引.
     * @return 结束索引
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * 移动到后一个元素.
     */
    public void moveBackward() {
        // For example, startIndex 4 becomes 1 with endIndex 3, and startIndex 1 or 2 clamps to 0
        // with endIndex 2. Nothing changes at 0.
        if (this.startIndex > 0) {
            this.startIndex = this.startIndex - 3 >= 0 ? this.startIndex - 3 : 0;
            this.endIndex = this.startIndex + 2;
            this.drawDone = false;
        }
    }

    /**
     * 移动到下一个元素.
     */
    public void moveForward() {
        int size = this.waveList.size();
        // With 7 charts, the window 3..5 moves to 6..6 because endIndex is clamped to the last
        // chart. Nothing changes once the last chart is shown.
        if (this.endIndex < size - 1) {
            this.startIndex = this.startIndex + 3;
            this.endIndex = this.endIndex + 3 <= size - 1
                    ? this.endIndex + 3 : size - 1;
            this.drawDone = false;
        }
    }

    /**
     * 构造方法 - 所有者SurfaceView的SurfaceHolder与待绘图表数据集
     * @param holder holder
     * @param waveList waveList
     * @param stateQueue stateQueue
     */
    public WaveDrawThread(SurfaceHolder holder,
                          List waveList,
                          StateQueue stateQueue) {
        this.holder = holder;
        this.drawDone = false;
        this.waveList = waveList;
        this.stateQueue = stateQueue;

        int size = waveList.size();
        this.startIndex = 0;
        // With fewer than three charts all are shown; two charts give endIndex 1. An empty list
        // gives -1, and run then returns at once.
        this.endIndex = size > 2 ? this.startIndex + 2 : size - 1;
        paused = false;
    }

    @Override
    public void run() {
        super.run();
        if (waveList == null || waveList.size() <= 0) {
            return;
        }

        running = true;
        Canvas canvas = null;
        while (running) {
            // 第一次绘制所有的波形线
            canvas = null;
            try {
                canvas = null;
                // Each pass holds the holder lock through drawing and the 100 ms sleep and takes
                // at most one state, so the queue drains at about ten samples per second across
                // all streams.
                synchronized (holder) {
                    canvas = null;
                    if (drawDone || paused) {
                        canvas = null;
                        // While paused nothing is dequeued, so states pile up and are drawn after
                        // resuming.
                        if (!stateQueue.isEmpty() && !paused) {
                            // 拿到波形数据
                            DataStreamState dataStreamState = (DataStreamState) stateQueue
                                    .dequeue();
                            String streamId = dataStreamState.getDataStreamId();
                            float state = dataStreamState.getState();
                            WaveStream waveStream = null;
                            // The first chart that both matches streamId and lies in the window
                            // takes the sample; if none does, the state is consumed and discarded.
                            for (int i = 0; i < waveList.size(); i++) {
                                // 1. 根据稳定dataStreamId拿到需要绘图的波形图
                                waveStream = (WaveStream) waveList.get(i);
                                if (waveStream.getStreamId().equals(streamId)) {
                                    // 判断startIndex和endIndex区间
                                    // 如果waveIndex在startIndex和endIndex只见，才进行画图
                                    if (i >= startIndex && i <= endIndex) {
                                        // 2. 添加新的数据到波形图集合中
                                        List values = waveStream.getValues();
                                        values.add(state);

                                        // 3.画线段
                                        // 获取坐标
                                        int left = waveStream.getLeft();
                                        int top = waveStream.getTop();
                                        int right = waveStream.getRight() - 20;
                                        int bottom = waveStream.getBottom() - 20;
                                        int size = waveStream.getValues().size();
                                        int maxIndex = waveStream.getMaxIndex();

                                        int offset = top - bottom + 40;
                                        float yScale = waveStream.getYScale();
                                        int gapX = right - left;
                                        int xNum = gapX / 10;
                                        int xInterval = xNum - xNum
                                                % 5;
                                        Paint paint = new Paint();

                                        // 画到头了，截取坐标轴左边一个像素，重新画一下
                                        int rectBottom;
                                        // The strip stops one pixel above the x axis so the clear
                                        // keeps the axis line. When the last two values are both
                                        // at or below zero, the segment lies on the axis and the
                                        // strip extends to include it.
                                        if (size >= 2 && (Float) values.get(size - 1) <= 0
                                                && (Float) values.get(size - 2) <= 0) {
                                            rectBottom = top + 1;
                                        } else {
                                            rectBottom = top - 1;
                                        }
                                        // The strip spans x from startIndex*10 to maxIndex*10 and
                                        // starts at offset + 40. At the left edge it begins one
                                        // pixel to the right so the y axis is not cleared.
                                        if (waveStream.getStartIndex() == 0) {
                                            canvas = holder.lockCanvas(
                                                    new Rect(waveStream.getStartIndex() * 10
                                                            + left + 1,
                                                            offset + 40,
                                                            maxIndex * 10 + left,
                                                            rectBottom));
                                        } else {
                                            canvas = holder.lockCanvas(
                                                    new Rect(waveStream.getStartIndex() * 10
                                                            + left,
                                                            offset + 40,
                                                            maxIndex * 10 + left,
                                                            rectBottom));
                                        }
                                        // 根据上次的对象画上次的线段
                                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                                        // 画上次的wave线段
                                        paint.setColor(0xFF00FF00);
                                        paint.setStrokeWidth(2.0f);
                                        // 当只有一个点的时候，画直线
                                        if (size <= 1) {
                                            canvas.drawLine(
                                                    left + waveStream.getStartIndex() * 10,
                                                    top - (Float) values.get(0) * 5 / yScale,
                                                    left + maxIndex * 10,
                                                    top - (Float) values.get(0) * 5 / yScale,
                                                    paint);
                                        } else {
                                            // Normally maxIndex is startIndex + 1, so each sample
                                            // adds one 10 px segment from the previous value to
                                            // the new one.
                                            canvas.drawLine(
                                                    left + waveStream.getStartIndex() * 10,
                                                    top - (Float) values.get(size - 2) * 5 / yScale,
                                                    left + maxIndex * 10,
                                                    top - (Float) values.get(size - 1) * 5 / yScale,
                                                    paint);
                                        }

                                        waveStream.setStartIndex(maxIndex);

                                        if (size > 0) { // 判断是否是重新从零开始画
                                            // When the sample count reaches a multiple of
                                            // xInterval the page is full and drawing restarts at
                                            // the left edge. With xInterval 30, the 30th sample
                                            // resets maxIndex to 0, and after the increment the
                                            // next segment spans left to left + 10.
                                            if (size % xInterval == 0) { // 是重新开始画
                                                // Only the window's last chart clears drawDone. The
                                                // next full repaint then finds startIndex 0 below
                                                // maxIndex 1, so drawChart draws no old segments.
                                                if (i == endIndex) { // 达到endIndex
                                                    drawDone = false; // 需要全部重画
                                                    maxIndex = 0;
                                                    waveStream.setStartIndex(maxIndex);
                                                } else {
                                                    maxIndex = 0;
                                                    waveStream.setStartIndex(maxIndex);
                                                }
                                            }
                                        }
                                        maxIndex++;
                                        waveStream.setMaxIndex(maxIndex);

                                        break;
                                    }
                                }
                            }
                        } else {
                            canvas = null;
                        }
                    } else { // 第一次全部重画
                        // The full repaint locks the whole view, sized by ShowDataStreamWaveDlg's
                        // static fields, and clears it before drawing each chart in the window.
                        canvas = holder.lockCanvas(new Rect(0,0,ShowDataStreamWaveDlg.viewWidth,ShowDataStreamWaveDlg.viewHeight));
                        // 将整个画布设置为透明色
                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        // 重新绘制所有在startIndex到endIndex范围内的soundWaves
                        for (int i = 0; i < waveList.size(); i++) {
                            if (i < startIndex || i > endIndex) {
                                continue;
                            }
                            // 绘制背景和坐标轴
                            drawChart(canvas, (WaveStream) waveList.get(i));
                        }
                        drawDone = true;
                    }
                    // The sleep is inside the try, so an exception earlier in the pass skips it
                    // and the next pass starts at once.
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A canvas is posted only after a successful lock; passes that draw nothing leave
                // canvas null.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
