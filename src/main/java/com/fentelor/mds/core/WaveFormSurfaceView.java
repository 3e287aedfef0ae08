/*
 * SurfaceView that shows wave charts by running a WaveDrawThread over its own holder, the chart
 * list and the shared StateQueue. Surface callbacks start and stop that thread, and the paging and
 * pause methods forward to it.
 */
package com.fentelor.mds.core;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 波形显示
 */
public class WaveFormSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private WaveDrawThread drawThread;
    private List waveFormBaseList;
    private StateQueue stateQueue;

    /**
     * WaveFormSurfaceView 构造方法.
     * @param context    context
     * @param waveFormList waveFormList
     * @param stateQueue    stateQueue
     */
    public WaveFormSurfaceView(Context context, List waveFormList, StateQueue stateQueue) {
        super(context);
        holder = this.getHolder();
        holder.addCallback(this);
        waveFormBaseList = waveFormList;
        this.stateQueue = stateQueue;
        drawThread = new WaveDrawThread(holder, waveFormList, stateQueue);
    }

    /**
     * 获取底下的索引.
     * @return 底下的索引
     */
    public int getBottomIndex() {
        return drawThread.getEndIndex();
    }

    /**
     * 获取顶部的索引.
     * @return 顶部的索引
     */
    public int getTopIndex() {
        return drawThread.getStartIndex();
    }

    /**
     * Moves the window to earlier charts through moveBackward; rightToLeftChange moves it to later
     * ones.
     */
    public void leftToRightChange() {
        drawThread.moveBackward();
    }
    
    public void rightToLeftChange() {
        drawThread.moveForward();
    }

    public void setPause(boolean isPause) {
        drawThread.setPaused(isPause);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once, so a new draw thread is created when the surface is recreated.
        if (drawThread.getState() != Thread.State.NEW) {
            // The replacement starts with the window back at the first charts and drawDone false,
            // so it repaints everything. A pause set on the old thread does not carry over.
            drawThread = new WaveDrawThread(holder, waveFormBaseList, stateQueue);
        }
        drawThread.running = true;
        drawThread.start();
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This only signals the thread, which ends after its current pass, including up to 100 ms
        // of sleep; it is not joined.
        drawThread.running = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

}
