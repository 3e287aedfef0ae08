/*
 * Shows live data streams as waveforms in a WaveFormSurfaceView and asks AnalyseService for the
 * streams one at a time. onCreate turns the stream ids passed in the intent into WaveStream
 * channels placed in three rows. It hands those channels and a shared StateQueue to the view, then
 * binds the service through WaveServiceConnection, which is given this activity. updateStates
 * decodes frames from the service's display data into numeric DataStreamState values and puts them
 * on the queue the view was built with. onError starts a 300 ms timer running WaveRefreshTask,
 * onSuccess sends the id of the next visible channel and runs the function unit, and onDestroy
 * stops the timer and unbinds.
 */
package com.fentelor.mds.activity.diagnosis;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.core.StateQueue;
import com.fentelor.mds.core.WaveFormSurfaceView;
import com.fentelor.mds.core.WaveStream;
import com.fentelor.mds.model.DataStreamState;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.DataStream;
import com.fentelor.mds.xml.model.DataStreamGroup;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ShowDataStreamWaveDlg extends BaseActivity implements View.OnClickListener {
    private FunctionUnit functionUnit;// 综显基本单元

    private String useLabel = "";// 业务标号

    /**
     * Queue of decoded states filled by updateStates; the same instance is handed to waveView in
     * onCreate.
     */
    private StateQueue stateStore;// 缓存的数据

    /**
     * Display width and height, set in onCreate; the height is taken 40 less than the display
     * height and split into three rows for the channels.
     */
    public static int viewWidth = 0;

    public static int viewHeight = 0;

    private LinearLayout rootLayout = null;// 根布局

    private WaveFormSurfaceView waveView;// 曲线图对象

    /**
     * WaveStream channels in the order their ids appear in the intent's DataStream list, shared
     * with waveView; currentIndex indexes into it.
     */
    private List channels;// 存放动态数据流的列表

    /**
     * Next channel onSuccess will request; it goes back to the view's top index whenever it leaves
     * the visible range.
     */
    private int currentIndex;// 当前队列指针

    boolean ready = true;

    boolean running = true; // 判断线程是否一直运行

    AnalyseService analyseService;

    private Long startTime = null;// 开始

    private Timer timer = null;

    private TimerTask timerTask = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        // stopTimer cancels the refresh task and the timer, so no further ticks are scheduled
        // after the activity is gone.
        stopTimer();
        this.unbindService(serviceConnection);
    }

    final void onError() {
        // An existing timer is reused; stopTimer nulls it after cancelling, because a cancelled
        // java.util.Timer rejects new tasks.
        if (timer == null) {
            timer = new Timer();
        }
        startTime = System.currentTimeMillis();
        // Each call schedules a fresh WaveRefreshTask that is given this activity, and its first
        // run comes at once.
        timerTask = new WaveRefreshTask(this);
        timer.schedule(timerTask, 0, 300);// 每隔 0.3 秒执行一次任务
    }

    public void onSuccess() {
        // Only channels between the view's top and bottom index are polled, one per call and in
        // turn. With top 3, bottom 5 and currentIndex 6, the index resets to 3, channel 3's id is
        // sent and currentIndex becomes 4.
        int first = waveView.getTopIndex();
        int last = waveView.getBottomIndex();
        if (currentIndex < first || currentIndex > last) {
            currentIndex = first;
        }
        // After the reset this holds whenever first is not above last, so an empty range sends
        // nothing.
        if (currentIndex >= first && currentIndex <= last) {

            WaveStream ds = (WaveStream) channels.get(currentIndex);
            UIReturnData uird = new UIReturnData();
            uird.setType(2);
            uird.setLabel(useLabel);
            Vector vs = new Vector();
            vs.add(ds.getStreamId());
            uird.setVectorValue(vs);
            // The stream id is sent as the only value under useLabel, and the function unit runs
            // only when one was found for the intent's FunctionID.
            analyseService.sendReturnData(uird);
            if (functionUnit != null)
                analyseService.runFunction(functionUnit);
            currentIndex++;
        }
    }

    /**
     * Built with this activity when the activity is constructed; the same object goes to
     * bindService in onCreate and to unbindService in onDestroy.
     */
    ServiceConnection serviceConnection = new WaveServiceConnection(this);

    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled tasks from the timer's queue, and the fields are nulled so
            // that onError starts a new Timer next time.
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Only parameters of type 0 are used: their value is a key into MapCache for the raw frame
     * vector, and a frame that parseTwoBodyFrame rejects adds nothing. Every body in an accepted
     * frame yields one DataStreamState, enqueued in frame order.
     */
    public void updateStates(UIShowData uiRefreshData) {
        if (uiRefreshData != null) {
            // 处理整个响应消息
            for (int k = 0; k < uiRefreshData.getVectorValue().size(); k++) {
                // 处理每个参数
                ParamInfo param = (ParamInfo) ProtocolUtil.parseFunctionParam((String) uiRefreshData.getVectorValue().get(k));
                if (param.getType() == 0) {
                    Vector val = MapCache.getVector(param.getValue());
                    int len = val.size();
                    ProtocolHeader ph = new ProtocolHeader();
                    Vector vbs = new Vector();
                    if (ProtocolUtil.parseTwoBodyFrame(val, ph, vbs)) {
                        // 处理每个流
                        int cnt = vbs.size();
                        for (int i = 0; i < cnt; i++) {
                            // 处理每帧数据
                            String id = ProtocolUtil.vectorToString(((ProtocolTwoBody) vbs.get(i)).getIDData()
                                    .getVectorValue());
                            String state = ProtocolUtil.vectorToString(((ProtocolTwoBody) vbs.get(i)).getStateData()
                                    .getVectorValue());
                            // The state text is mapped through FunctionList's string table before
                            // it is classified below.
                            state = ProtocolUtil.resolveCommaList(state, FunctionList.getMapStrTable());
                            // Normalised to the four digits of the stream ids stored at creation,
                            // e.g. "7" becomes "0007"; a non-numeric id throws NumberFormatException.
                            id = String.format("%04d", Integer.parseInt(id));

                            DataStreamState dss = new DataStreamState();
                            dss.setDataStreamId(id);
                            boolean isFloat = true;
                            // Accepts only digits, '.' and '-', so "12.5" or "-3" pass; an empty
                            // string also passes, and a text Float.valueOf rejects is shown as 0.
                            for (int k1 = 0; k1 < state.length(); k1++) {
                                char ch = state.charAt(k1);
                                if (!(ch >= '0' && ch <= '9' || ch == '.' || ch == '-')) {
                                    isFloat = false;
                                    break;
                                }
                            }
                            if (isFloat) {

                                try {
                                    float valr = Float.valueOf(state);
                                    valr = Math.abs(valr);// 所有值用正值显示
                                    dss.setState(valr);
                                } catch (NumberFormatException e) {
                                    dss.setState(0);
                                }
                            } else if (state.equals("是") || state.equals("开启") || state.equals("正常"))
                                dss.setState(5);
                            else
                                dss.setState(0);
                            stateStore.enqueue(dss);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is a vertical LinearLayout whose only child is the wave view.
        rootLayout = new LinearLayout(this);
        LayoutParams rootLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLP.gravity = Gravity.LEFT;
        rootLayout.setLayoutParams(rootLP);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        WindowManager wm = this.getWindowManager();
        viewWidth = wm.getDefaultDisplay().getWidth();
        // getWidth and getHeight give the display size in pixels, and 40 is kept off the height; a
        // 1240 px display gives viewHeight 1200.
        viewHeight = wm.getDefaultDisplay().getHeight() - 40;

        stateStore = new StateQueue();
        channels = new ArrayList();
        Intent intent = this.getIntent();
        useLabel = intent.getStringExtra("UseLabel");
        String functionID = intent.getStringExtra("FunctionID");
        ArrayList<String> dslist = intent.getStringArrayListExtra("DataStream");
        functionUnit = FunctionList.GetFunctionUnitById(functionID);
        int index = 0;
        // Each requested id is looked up in every data stream group. The break stops the search at
        // the first group that holds it, so an id yields at most one channel, an id in no group
        // yields none, and a repeated id yields a channel each time.
        for (int i = 0; i < dslist.size(); i++) {
            Map dsGroupMap = FunctionList.getMapDataStreamGroup();
            Iterator iter = dsGroupMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                DataStreamGroup dsGroup = (DataStreamGroup) dsGroupMap.get(key);
                Map dsMap = dsGroup.getMapDataStream();
                String dsID = dslist.get(i);
                DataStream ds = (DataStream) dsMap.get(dsID);
                if (ds == null)
                    continue;
                WaveStream channel = new WaveStream();
                channel.setStreamId(dsID);
                channel.setTitle(ds.getCaption());
                channel.setLeft(60);
                // Channels cycle through three row positions by their index among the channels
                // created. With viewHeight 1200 the tops are 360, 760 and 1160, and the fourth
                // channel goes back to 360.
                if (index % 3 == 0)
                    channel.setTop(viewHeight / 3 - 40);
                else if (index % 3 == 1)
                    channel.setTop(viewHeight / 3 * 2 - 40);
                else if (index % 3 == 2)
                    channel.setTop(viewHeight - 40);
                channel.setRight(viewWidth);
                channel.setBottom(viewHeight / 3);
                channel.setXLabel("T/s");
                channel.setYLabel(ds.getUnit());
                channel.setXScale(1.0f);
                if (ds.getUnit().equals("%") || ds.getUnit().equals("KPH") || ds.getUnit().equals("Deg"))
                    channel.setYScale(4.0f);
                else if (ds.getUnit().equals("RPM"))
                    channel.setYScale(100.0f);
                else
                    channel.setYScale(1.0f);
                channel.setMaxIndex(1);
                channel.setStartIndex(0);
                channel.setValues(new ArrayList());
                channel.setActive(false);// 默认不激活
                channels.add(channel);
                index++;
                break;
            }
        }
        // The view receives the same channel list and state queue this activity updates, so it is
        // built only after the loop has filled channels.
        waveView = new WaveFormSurfaceView(this, channels, stateStore);
        rootLayout.addView(waveView);
        setContentView(rootLayout);
        Intent i = new Intent(this, AnalyseService.class);
        // analyseService is not assigned here, yet onSuccess calls it without a null check, so it
        // must be set before onSuccess runs.
        this.bindService(i, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Minimum movement, in touch pixels, that counts as a swipe.
     */
    private final float swipeThreshold = 100f;

    private float downX = 0;// 手指按下去的x坐标点

    private float downY = 0;// 手指按下去的y坐标点

    private float upX = 0;// 手指松开来的x坐标点

    private float upY = 0;// 手指松开来的y坐标点

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching pauses the view; lifting resumes it unless the finger moved more than 100 px
        // vertically only.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            waveView.setPause(true);
            break;
        case MotionEvent.ACTION_UP:
            upX = event.getX();
            upY = event.getY();
            // Horizontal movement is checked first, so a diagonal swipe counts as horizontal. Down
            // at x 200 and up at x 350 gives 150, which is above 100, so leftToRightChange runs.
            if (upX - downX > swipeThreshold) {// 向右滑动
                waveView.leftToRightChange();
                waveView.setPause(false);
            } else if (upX - downX < -swipeThreshold) {// 向左滑动
                waveView.rightToLeftChange();
                waveView.setPause(false);
            } else if (upY - downY < -swipeThreshold || upY - downY > swipeThreshold) {// 向上滑动或者向下滑动时保持暂停
            } else {
                waveView.setPause(false);
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }
}
