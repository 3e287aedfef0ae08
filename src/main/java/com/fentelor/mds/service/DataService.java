/*
 * Android service that owns the Bluetooth link to the device and the byte path over it. A connect
 * runs as a BluetoothConnectThread on the shared thread pool; manageConnectedSocket, the
 * SocketListener callback, takes the resulting socket and starts a BluetoothIoThread, and
 * bluetoothData, the BluetoothDataListener callback, stores incoming bytes in a RingBuffer.
 * Callers write with send, which clears that buffer first, and then poll recv for the reply.
 * Connection state sits in package-private fields that DataHandler, ConnectRunnable and
 * AdbCheckTask read and change directly, and onStart must run first because it sets appContext,
 * the adapter and the buffer.
 */
package com.fentelor.mds.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.core.BluetoothConnectThread;
import com.fentelor.mds.core.BluetoothDataListener;
import com.fentelor.mds.core.BluetoothIoThread;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.RingBuffer;
import com.fentelor.mds.core.SocketListener;
import com.fentelor.mds.core.StatusListener;
import com.fentelor.mds.core.ThreadPoolManager;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.BinSyncHandler;
import com.fentelor.mds.util.BluetoothUtils;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 此服务为数据收发通道
 */
public class DataService extends Service implements BluetoothDataListener, SocketListener {
    public static String TAG = DataService.class.getSimpleName();

    public static int CONNECT_TYPE_USB = 0;
    public static int CONNECT_TYPE_BLUETOOTH = 1;

    private boolean Listenerflag = false;
    private IntentFilter mbluetoothfilter;
    private SocketListener mBluetoothSocketListener;
    private BluetoothConnectThread bluetoothConnectThread;
    private BluetoothIoThread mBluetoothDataThread;
    private BluetoothSocket mmSocket;
    private RingBuffer dataBuffer;

    /**
     * Set by DataHandler on message 90 and cleared on 91, so it is non-null while a bin sync runs.
     */
    BinSyncHandler updatevci;
    boolean bConnect = false;
    /**
     * True after connectBluetoothForAuto and false after a manual connect; DataHandler picks its
     * report or retry branches by it.
     */
    boolean setAutoConnect = false;
    String mdeviceAddress;
    /**
     * Set when a connect thread is launched; DataHandler clears it once the status reaches 3.
     */
    boolean bconnectting;
    private Map mapInfo;

    /**
     * timer is created by DataHandler on message 100, timerTask is the AdbCheckTask scheduled on
     * it, and looper is filled in by that task.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    Looper looper = null;

    /**
     * Opened in append mode on the first WriteToLog call and reused by every later call.
     */
    private static FileOutputStream out = null;



    /**
     * dat names the daily log file; senddat stamps each logged entry.
     */
    private static SimpleDateFormat dat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat senddat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");


    /**
     * Request code passed with the enable-Bluetooth intent to the top activity's
     * startActivityForResult.
     */
    private final static int REQUEST_CODE_BLUETOOTH_ON = 1313;
    StatusListener bluetoothstatusUiListener;

    private final String Major = "1";

    /**
     * Posted from onStart when logging is enabled; DataHandler's case 100 then starts the ADB
     * check.
     */
    private final int DEBUG_WATCH = 100;

    /**
     * While true, AdbCheckTask does not read the ADB setting; setDebugFirst(false) turns the check
     * on.
     */
    boolean debugFirst = true;

    private int connectType = 0;
    List list = null;
    BluetoothAdapter mBluetoothAdapter;

    /**
     * Same codes as DataHandler's cases 90 and 91, which start and end a bin sync.
     */
    private final int UPDATE_VCI_START = 90;
    private final int UPDATE_VCI_OVER = 91;

    /**
     * Built in the field initializer, so the Handler binds to the looper of the thread that
     * constructs the service.
     */
    Handler mHandledataservice = new DataHandler(DataService.this);

    private String BluetoothAddr = "";
    /**
     * Filled in, together with BluetoothAddr, from the master entry of the device list by
     * conntectBluethoothOnBackgroud.
     */
    String BluetoothPin = "";

    //蓝牙广播接收者
    private final BroadcastReceiver mReceiver = new BluetoothEventReceiver(DataService.this);

    public DataService() {
        mapInfo = new HashMap<String, String>();
    }

    /**
     * Appends one entry per call to AppConfig.rootPath + DiagnosisLog/<yyyyMMdd>.txt: a newline, a
     * timestamp followed by send: when dir is 0 or recive: otherwise, the hex text made by
     * ProtocolUtil.bytesToHexString(str, size), and a space. Each write's IOException is printed
     * and skipped, so later parts are still written, and 0 is returned in every case.
     */
    public static int WriteToLog(byte[] str, int size, int dir) {
        File file = null;
        String x = dat.format(new Date());
        file = new File(AppConfig.rootPath + "DiagnosisLog/" + x + ".txt");

        // Parent folders are made first so createNewFile can succeed on a fresh storage root.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (file != null && file.exists()) {
            if (out == null) {
                try {
                    out = new FileOutputStream(file, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            String d = senddat.format(new Date());
            byte[] r = dir == 0? (d + "  send:").getBytes():(d + "  recive:").getBytes();
            if (file.exists() && out != null) {
                try {
                    out.write('\n');
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.write(r);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] temp = ProtocolUtil.bytesToHexString(str, size).getBytes();
                try {
                    out.write(temp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.write(' ');
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    //连接蓝牙设备
    final void conntectBluethoothOnBackgroud(List list) {
        // Takes the first map whose masterstatus is "1", stores its bluetoothadd and pairingpwd,
        // and starts an auto connection only if the adapter is on; later entries are ignored. A
        // matching map needs all three keys, since toString is called on each value.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (((Map) list.get(i)).get("masterstatus").toString()
                        .equals("1")) {
                    BluetoothAddr = ((Map) list.get(i)).get("bluetoothadd")
                            .toString();
                    BluetoothPin = ((Map) list.get(i)).get("pairingpwd")
                            .toString();
                    if (mBluetoothAdapter.isEnabled()) {
                        connectBluetoothForAuto(BluetoothAddr);
                    }
                    break;
                }
            }
        }
    }

    //检测本程序的进程是否在运行
    private boolean getAll(Context cxt) {
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        boolean run = false;
        for (int i = 0; i < list.size(); i++) {
            DiagnosisLogger.logInfo(TAG, "------11-----"+ list.get(i).processName);
            DiagnosisLogger.logInfo(TAG, "------12-----"+ getPackageName());
            if (list.get(i).processName
                    .equalsIgnoreCase(getPackageName())) {
                run = true;
                break;
            }
        }
        return run;
    }

    private void setBluetoothCountToSP(List list) {
        // Records "0" for a null or empty list and "1" otherwise, so three devices also give "1".
        AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
        if (list == null || list.size() == 0) {
            appPrefs.setBluetoothCount("0");
        } else {
            appPrefs.setBluetoothCount("1");
        }
    }

    //付过蓝牙已经使用了 把非首次使用蓝牙的标识记录到SP
    private void setBluetoothNonFirst(){
        // The commit happens only while isFirstRun is still true, so later connections skip the
        // write.
        SharedPreferences preferences = getSharedPreferences("FirstRun", 0);
        SharedPreferences.Editor edit = preferences.edit();
        if (preferences.getBoolean("isFirstRun", true)) {
            edit.putBoolean("isFirstRun", false);
            edit.commit();
        }
    }

    /**
     * Ends the whole app: stops the service started through the application's intent, disconnects
     * the application's DataService, resets the active, status and bound flags, unbinds, finishes
     * all activities and exits the process with System.exit(0).
     */
    final void setCancleApp() {
        C90Application app = C90Application.getInstance();
        Intent serviceIntent = app.getServiceIntent();
        if (serviceIntent != null) {
            this.stopService(serviceIntent);
        }
        app.setServiceIntent(null);
        DataService dataService = app.getDataService();
        if (dataService != null) {
            dataService.disConn();
        }
        app.setActive(false);
        app.setStatus(0);

        app.setBound(false);
        app.unbindService(dataService);

        app.finishAll();

        System.exit(0);
    }

    /**
     * With no activity on top nothing is shown, so Bluetooth stays off and no connection follows.
     */
    private void turnOnBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        Activity currActivity = appContext.getTopActivity();
        if (currActivity != null) {
            currActivity.startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
        }
    }

    /**
     * Action 1 appends the received bytes to the ring buffer that recv reads; action 2 broadcasts
     * android.intent.action.NO_BLUETOOTH with status nobluetooth; other codes are only logged. A
     * failed buffer write is printed and those bytes are lost.
     */
    @Override
    public void bluetoothData(int onDataReceived, byte[] buff, int off, int size) {
        DiagnosisLogger.logInfo(TAG, "action code: " + onDataReceived);
        if (onDataReceived == 1) {
            try {
                dataBuffer.write(buff, off, size);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (onDataReceived == 2) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.NO_BLUETOOTH");
            intent.putExtra("status", "nobluetooth");
            sendBroadcast(intent);
        }
    }

    //检查蓝牙地址
    public boolean checkBluetoothAddr(String deviceAddress) {

        // Checks only the format of the address, not whether a device answers at it.
        if (BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            return true;
        } else {
            DiagnosisLogger.logInfo("com.fentelor.mds", "蓝牙地址无效");
        }

        return false;
    }

    //自动连接蓝牙
    public void connectBluetoothForAuto(String deviceAddress) {
        // An invalid address is dropped with no state change; a valid one is kept in
        // mdeviceAddress, which DataHandler's retry reconnects to.
        if (checkBluetoothAddr(deviceAddress)) {

            setAutoConnect = true;
            mdeviceAddress = deviceAddress;
            bluetoothConnectThread = new BluetoothConnectThread(deviceAddress, mBluetoothAdapter, this);
            ThreadPoolManager.getInstance().execute(bluetoothConnectThread);
            bconnectting = true;

        }
    }

    //手动连接蓝牙
    public void connectBluetoothForUserChoose(BluetoothDevice device) {
        // Message 0 tells the UI listener a manual connect is starting, and setAutoConnect false
        // makes DataHandler report results instead of retrying.
        if (checkBluetoothAddr(device.getAddress())) {

            setAutoConnect = false;
            mHandledataservice.sendEmptyMessage(0);
            bluetoothConnectThread = new BluetoothConnectThread(device, mBluetoothAdapter, this);
            ThreadPoolManager.getInstance().execute(bluetoothConnectThread);
            bconnectting = true;
        }
    }

    public void createConn() {
        DiagnosisLogger.logInfo(TAG, "createConn");
        bConnect = true;
    }

    /**
     * Each part is skipped when null, so this can run before any connection exists, and bConnect
     * is cleared even when closing the socket fails.
     */
    public void disConn() {
        if (mBluetoothDataThread != null) {
            mBluetoothDataThread.cancel();
        }

        if (bluetoothConnectThread != null) {
            bluetoothConnectThread.closeSocket();
        }

        if (mmSocket != null) {
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        bConnect = false;
    }

    public String getBluetoothAddr() {
        return BluetoothAddr;
    }

    public String getBluetoothPin() {
        return BluetoothPin;
    }

    public BluetoothSocket getBluetoothSocket() {
        return mmSocket;
    }

    public StatusListener getBluetoothstatusUiListener() {
        return bluetoothstatusUiListener;
    }

    public int getConnectType() {
        return connectType;
    }

    public boolean getDebugFirst() {
        return debugFirst;
    }

    public Handler getHandler() {
        return mHandledataservice;
    }


    /**
     * True only when wLen is 5 and the first five bytes equal this fixed sequence; because wLen is
     * tested first, buffers passed with any other length are never indexed.
     */
    public boolean isFastSend(byte[] txBuff, int wLen) {
        if (wLen == 5
                && txBuff[0] == -32
                && txBuff[1] == 0
                && txBuff[2] == 5
                && txBuff[3] == -86
                && txBuff[4] == -113) {
            return true;
        }
        return false;
    }

    public boolean isbConnect() {
        return bConnect;
    }

    public boolean isbConnecting() {
        return bconnectting;
    }

    /**
     * A non-null socket is kept, the first-run flag cleared and a BluetoothIoThread started for
     * send and recv, then message 1 is posted; null means the connect failed and message 2 is
     * posted. Both paths set status 4 first, so DataHandler clears bconnectting when it handles
     * either message.
     */
    @Override
    public void manageConnectedSocket(BluetoothSocket socket) {
        if (socket != null) {
            mmSocket = socket;
            DiagnosisLogger.logInfo(TAG, "get bluetooth socket");

            setBluetoothNonFirst();

            //start send and recive method.
            mBluetoothDataThread = new BluetoothIoThread(socket, this);
            mBluetoothDataThread.start();

            DiagnosisLogger.logInfo("com.fentelor.mds", "--DataService--sendBroadcast sucess----");


            bConnect = true;

            appContext.setStatus(4);
            mHandledataservice.sendEmptyMessage(1);
        } else {
            DiagnosisLogger.logInfo("com.fentelor.mds", "--DataService--sendBroadcast fail----");

            bConnect = false;
            appContext.setStatus(4);
            mHandledataservice.sendEmptyMessage(2);
        }
    }

    /**
     * Set in onStart and used without null checks by this class and by DataHandler.
     */
    C90Application appContext;

    @Override
    public IBinder onBind(Intent intent) {
        DiagnosisLogger.logInfo(TAG, "DataService onBind");

        // Each bind returns a new DataServiceBinder that wraps this service.
        return new DataServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DiagnosisLogger.logInfo(TAG, "DataService onCreate");
    }

    @Override
    public void onDestroy() {
        DiagnosisLogger.logInfo(TAG, "DataService onDestory");
        disConn();
        // mbluetoothfilter is non-null only after onStart registered the receiver, so it guards
        // the unregister.
        if (mbluetoothfilter != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * The default onStartCommand calls this method, so it runs on every start request, not just
     * once.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        DiagnosisLogger.logInfo(TAG, "DataService onStart");
        appContext = C90Application.getInstance();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {//手机不支持蓝牙
            Toast.makeText(DataService.this, this.getResources().getString(R.string.nobluetooth_exist), 2000).show();
        }
        mBluetoothSocketListener = this;
        // A fresh RingBuffer replaces any earlier one on each start, discarding unread bytes.
        dataBuffer = new RingBuffer();
        // The receiver is registered on the first start only, and unregistered in onDestroy.
        if (mbluetoothfilter == null) {
            mbluetoothfilter = new IntentFilter();
            mbluetoothfilter
                    .addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            mbluetoothfilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            mbluetoothfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            mbluetoothfilter.addAction(BluetoothDevice.EXTRA_BOND_STATE);
            mbluetoothfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            DataService.this.registerReceiver(mReceiver,
                    mbluetoothfilter);
        }

        // The device list is read and a connection tried only on the first start;
        // readyConnectBluetooth reads the list again before connecting.
        if (list == null) {
            Activity topAct = appContext.getTopActivity();
            list = NetworkUtils
                    .getBluetoothDevices(topAct == null ? getApplicationContext() : topAct);//获取蓝牙设备列表
            setBluetoothCountToSP(list);
            readyConnectBluetooth();
        }

        if (AppConfig.logEnabled) {
            mHandledataservice.sendEmptyMessage(DEBUG_WATCH);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DiagnosisLogger.logInfo(TAG, "DataService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DiagnosisLogger.logInfo(TAG, "DataService onUnbind");
        return super.onUnbind(intent);
    }


    //准备连接蓝牙设备
    public void readyConnectBluetooth() {

        // If Bluetooth is off, the user is asked to turn it on and no connection is tried now; if
        // it is on, the list is reread with this service as context and the master device is
        // connected.
        if (BluetoothUtils.isBluetoothSupported()) {//判断本机是否支持蓝牙
            if (!BluetoothUtils.isBluetoothEnabled()) {//判断蓝牙是否开启
                turnOnBluetooth();
            } else if (BluetoothUtils.isBluetoothSupported()
                    && BluetoothUtils.isBluetoothEnabled()) {
                list = NetworkUtils.getBluetoothDevices(this); // the master may have changed since the list was read
                conntectBluethoothOnBackgroud(list);
            }
        }
    }

    /**
     * Polls the ring buffer in a loop with no sleep until read(wLen) returns data or more than
     * timeout ms pass, e.g. timeout 3000 stops at the first empty read after 3000 ms. With
     * AppConfig.dataReceived set and wLen above 5, the buffer is cleared after a successful read,
     * dropping any extra bytes. An exception is logged and ends the wait; an empty array, never
     * null, means nothing arrived.
     */
    public byte[] recv(int wLen, int timeout) {
        byte[] result = null;
        long start = System.currentTimeMillis();
        long end;
        try {
            while (true) {
                result = dataBuffer.read(wLen);
                if (result == null) {
                    end = System.currentTimeMillis();
                    if ((end - start) > timeout) {
                        break;
                    }
                } else {
                    if (AppConfig.dataReceived) {
                        if (wLen > 5) {
                            dataBuffer.reset();
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            DiagnosisLogger.logError(TAG, e.getMessage());
        }

        if (result == null) {
            DiagnosisLogger.logInfo(TAG, "GetBuffer null");
        }

        return result == null ? new byte[0] : result;
    }


    /**
     * The buffer is cleared before writing so the next recv sees only bytes that arrive after this
     * write; needs the IO thread started by manageConnectedSocket. Returns 0 in every case.
     */
    public int send(byte[] buffer, int len) {
        dataBuffer.reset();
        mBluetoothDataThread.write(buffer, len);
        return 0;
    }

    /**
     * Sets the same flag connectBluetoothForAuto sets, which picks DataHandler's auto or manual
     * branches.
     */
    public void setBackGroundConnect(boolean tag) {
        this.setAutoConnect = tag;
    }

    public void setBluetoothAddr(String bluetoothAddr) {
        BluetoothAddr = bluetoothAddr;
    }

    public void setBluetoothPin(String bluetoothPin) {
        BluetoothPin = bluetoothPin;
    }

    public void setBluetoothstatusUiListener(
            StatusListener bluetoothstatusUiListener) {
        this.bluetoothstatusUiListener = bluetoothstatusUiListener;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDebugFirst(boolean debugFirst) {
        this.debugFirst = debugFirst;
    }

    public void setbConnect(boolean bConnect) {
        this.bConnect = bConnect;
    }

    public void setbConnecting(boolean bconnectting) {
        this.bconnectting = bconnectting;
    }

    public void timeDelay(int lTime) {
        int k;
        for (k = 0; k < 1000000; k++) {
        }
    }
}
