/*
 * Starts, resumes and stops a batch download of device bin files for one function, and shows the
 * whole batch as one list row with a status label. The intent supplies the device list and the row
 * title. Button and row clicks pass through a time throttle into startOrPauseLoad, which drives
 * DownloadManager and moves the adapter's loadState between download, wait, load and stop. The
 * adapter reads loadState in getView to pick the label, and hooks each download's callback to the
 * row's view holder so progress can reach it. When every queued task comes back waiting, a
 * broadcast carries that state to other listeners.
 */
package com.fentelor.mds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.download.BinCallback;
import com.fentelor.mds.download.DownloadManager;
import com.fentelor.mds.download.DownloadService;
import com.fentelor.mds.download.HttpHandler;
import com.fentelor.mds.model.BinInfo;
import com.fentelor.mds.model.DownLoadData;
import com.fentelor.mds.model.LoadIntentInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineLoadDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Group index copied into each DownLoadData so notifications can be matched to this screen;
     * initData fixes it at -1.
     */
    private int groupPosition;
    private List<BinInfo> devices;
    /**
     * Backs the adapter; initData puts a single entry here whose brand name is the function name,
     * so the list shows one row.
     */
    private List<VehicleInfoTable> vehicleInfos;
    @ViewInject(R.id.list_loading_devicename)
    private ListView listView;
    private Map<String, HttpHandler.State> stateMap;

    private int initialLoadState;
    LoadDeviceAdapter adapter;
    DownloadManager downloadManager = null;
    /**
     * Shared by the button and row-click throttles, so an accepted click on either restarts the
     * window for both.
     */
    private long lastClickTime = 0;

    /**
     * Acts on loadState: DOWN queues every device, STOP resumes every stored task, WAIT or LOAD
     * cancels them, and STATE_OVER does nothing. click is true for the button, which may start or
     * resume but returns before stopping; row clicks pass false and can also stop.
     */
    private void startOrPauseLoad(Context context, boolean click) {
        if (adapter.loadState != BinState.STATE_OVER) {// 直到全部完成时，才不响应点击事件。
            int netState = NetworkUtils.getNetworkType(context);
            // A network type of 0 only shows the check-network toast; loadState is left unchanged,
            // though the row is still redrawn.
            if (netState == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.please_check_net), Toast.LENGTH_SHORT).show();
            }
            // 当前状态未下载=进行下载
            else if (adapter.loadState == BinState.DOWN) {

                // 通知时刷新ui数据组位置，方便对号入座
                DownLoadData downLoadData = new DownLoadData();
                // This one DownLoadData object is passed to every addBin call in the loop below.
                downLoadData.setGroupPosition(groupPosition);
                int loading = 0; // 已加载下载任务数

                // loading counts tasks that came back WAITING. With three devices all waiting,
                // loading is 0, 1, 2 at each check, so only the third meets loading == size - 1
                // and sends the broadcast; if an earlier task had STARTED, the count falls short
                // and nothing is sent.
                for (int i = 0; i < devices.size(); i++) {
                    try {
                        // Registers one download per device from its URL and version fields; a
                        // DbException skips that device and the loop carries on with the next.
                        BinInfo binInfo = downloadManager.addBin(devices.get(i).getDownloadurl(),
                                devices.get(i).getURLVer(), devices.get(i).getSDKBINVer(),
                                devices.get(i).getAPPBINVer(), devices.get(i).getPCBVer(),
                                devices.get(i).getBINType(), true, true, null, downLoadData);
                        // Row 0 is the only row; the holder comes back null when that row is not
                        // on screen.
                        DeviceItemHolder viewHolder = adapter.updateViewOnline(listView, 0);
                        adapter.setCallBack(binInfo, viewHolder);
                        HttpHandler.State state = binInfo.getState();
                        switch (state) {
                            case WAITING:
                                if (loading == (devices.size() - 1)) {
                                    adapter.loadState = BinState.WAIT;
                                    // 发送广播
                                    sendStateBroadcast(HttpHandler.State.WAITING);
                                }
                                loading++;
                                break;
                            case STARTED:
                                adapter.loadState = BinState.LOAD;
                                break;
                            default:
                                break;
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // This branch ends in LOAD, so the next row click takes the cancel branch.
                adapter.loadState = BinState.LOAD;
            }
            // 当前状态为停止 == 继续下载
            else if (adapter.loadState == BinState.STOP) {
                // Works on every task the manager holds rather than on devices; each resume gets
                // its own DownLoadData with the same group position.
                List<BinInfo> list = downloadManager.getBinInfos();
                int loading = 0; // 已加载下载任务数
                for (int i = 0; i < list.size(); i++) {
                    try {
                        DownLoadData downLoadData = new DownLoadData();
                        downLoadData.setGroupPosition(groupPosition);
                        downloadManager.resumeBin(list.get(i), null, downLoadData);
                         {
                            // STARTED and LOADING both mark the batch as loading; WAITING uses the
                            // same all-waiting count as the start branch.
                            switch (list.get(i).getState()) {
                            case STARTED:
                            case LOADING:
                                adapter.loadState = BinState.LOAD;
                                break;
                            // 当所有任务等待，进入等待状态
                            case WAITING:
                                if (loading == (list.size() - 1)) { // 比较集合长度而不用设备数
                                    adapter.loadState = BinState.WAIT;
                                    // 发送广播
                                    sendStateBroadcast(HttpHandler.State.WAITING);
                                }
                                loading++;
                                break;
                            default:
                                break;
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                adapter.loadState = BinState.LOAD;
            }
            // 若处于下载或者等待状态则改变成停止状态
            else if (adapter.loadState == BinState.WAIT || adapter.loadState == BinState.LOAD) {
                // A button press never stops the batch; only a row click reaches the cancel loop.
                if(click){
                    return;
                }
                List<BinInfo> list = downloadManager.getBinInfos();
                for (int i = 0; i < list.size(); i++) {
                    try {
                        // Each task is cancelled separately, so a DbException on one does not stop
                        // the others.
                        downloadManager.cancelBin(list.get(i));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // STOP makes the next click take the resume branch.
                adapter.loadState = BinState.STOP;
            }
            // Redrawing reruns getView, which reattaches callbacks and sets the label for the new
            // loadState.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送消息广播到加载UI
     */
    private void sendStateBroadcast(HttpHandler.State state) {
        // Any exception is swallowed, so a failed broadcast leaves the caller's state change in
        // place. The payload always carries groupPosition -1 and childPosition 0 under the key
        // downLoadData.
        try {
            Intent intent = new Intent();
            intent.setAction("com.fentelor.mds.downloadbrocast");
            Bundle bundle = new Bundle();
            DownLoadData downLoadData = new DownLoadData();
            downLoadData.setState(state);
            downLoadData.setGroupPosition(-1);
            downLoadData.setChildPosition(0);
            bundle.putSerializable("downLoadData", downLoadData);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        } catch (Exception e) {
        }

    }

    @Override
    public void initView() {
        // listView is filled by ViewUtils.inject in initData, which must run before this.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_onlineloaddevice);
        ViewUtils.inject(this);
        showLeftImage();
        setLeftImage(R.drawable.back_n);
        // getView and startOrPauseLoad both read this manager's task list, so it has to be set
        // before the adapter is created below.
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        showButton();
        setButtonText(getString(R.string.all_pitch_on));
        setClickListeners();

        devices = new ArrayList<BinInfo>();
        vehicleInfos = new ArrayList<VehicleInfoTable>();
        stateMap = new HashMap<String, HttpHandler.State>();

        // Needs extras holding a LoadIntentInfo under loadinfo and a title under functionName;
        // without the extras or the LoadIntentInfo this throws a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        LoadIntentInfo loadInfo = (LoadIntentInfo) bundle.getSerializable("loadinfo");
        groupPosition = -1;
        setTitleText(bundle.getString("functionName"));
        // Replaces the empty lists created above with the ones sent in the intent.
        devices = loadInfo.getListDevice();
        stateMap = loadInfo.getMapState();
        VehicleInfoTable vehicleInfo = new VehicleInfoTable();
        vehicleInfo.setVehicleBrandName(bundle.getString("functionName"));
        vehicleInfos.add(vehicleInfo);

        // initialLoadState becomes the adapter's first loadState and so picks the first label.
        adapter = new LoadDeviceAdapter(this, context, vehicleInfos, initialLoadState);
        listView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        long currentTime = 0;
        switch (v.getId()) {
            // backbutton
            case R.id.back_button:
                finish();
                break;

            case R.id.button:
                currentTime = System.currentTimeMillis();
                // 防快速连续点击加载
                if ((currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    startOrPauseLoad(this, true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = 0;
        currentTime = System.currentTimeMillis();
        // 防快速连续点击加载
        if ((currentTime - lastClickTime) > 2000) {
            lastClickTime = currentTime;
            startOrPauseLoad(this, false);
        }
    }

    /**
     * Adapter for the single status row; the activity changes loadState directly and then calls
     * notifyDataSetChanged.
     */
    public static class LoadDeviceAdapter extends MBaseAdapter {
        final OnlineLoadDeviceActivity activity;
        int loadState;

        public LoadDeviceAdapter(OnlineLoadDeviceActivity context, Context context1, List<?> list0, int loadState0) {
            super(context1, list0);
            activity = context;
            this.loadState = loadState0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceItemHolder holder;
            // A recycled row reuses the holder stored in its tag; a new row inflates the layout
            // and stores a fresh holder.
            if (convertView == null) {
                holder = new DeviceItemHolder(this);
                convertView = LayoutInflater.from(context).inflate(R.layout.item_loading_collapse, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_loading_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_loading_state);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_loading_delete);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cur_download);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.progressBarLayout);
                convertView.setTag(holder);
            } else {
                holder = (DeviceItemHolder) convertView.getTag();
            }

            holder.titleView.setText(((VehicleInfoTable) list.get(position)).getVehicleBrandName());
            holder.statusView.setText(activity.getString(R.string.wait));
            holder.layout.setVisibility(View.GONE);// 在线加载仅显示文字，隐藏进度条和长度计
            holder.iconView.setImageResource(R.drawable.delete);

            // Hooks every stored task's callback to this holder and refreshes it each time, so
            // whichever task reports next updates this one row.
            for (int i = 0; i < activity.downloadManager.getBinInfos().size(); i++) {
                setCallBack((BinInfo) activity.downloadManager.getBinInfos().get(i), holder);
                holder.refreshState();
            }

            // 初始是未下载则显示全部下载
            if (loadState == BinState.DOWN) {
                holder.statusView.setBackgroundResource(R.drawable.load_unuse);
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.wellgreen));
                holder.statusView.setText(activity.getString(R.string.all_load));
                loadState = BinState.DOWN;
            }
            // 停止下载
            else if (loadState == BinState.STOP) {
                holder.statusView.setBackgroundResource(R.drawable.load_unuse);
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.wellgreen));
                holder.statusView.setText(activity.getString(R.string.button_continue));
                loadState = BinState.STOP;
            }
            // 扫描结束后等待。。。
            else if (loadState == BinState.WAIT) {
                holder.statusView.setBackgroundResource(R.drawable.dowm_all);
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.home_text_blue_color));
                holder.statusView.setText(activity.getString(R.string.waiting));
                loadState = BinState.WAIT;
            }
            // 加载结束
            else if (loadState == BinState.STATE_OVER) {
                holder.statusView.setText(activity.getResources().getString(R.string.all_done));
                holder.statusView.setBackgroundResource(R.drawable.load_done);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray0));
            }
            // 全部下载
            else if (loadState == BinState.LOAD) {
                holder.statusView.setBackgroundResource(R.drawable.load_use);
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.orange));
                holder.statusView.setText(activity.getString(R.string.loading));
                loadState = BinState.LOAD;
            }
            return convertView;
        }

        /**
         * 设置回调
         */
        public void setCallBack(BinInfo binInfo, DeviceItemHolder viewHolder) {
            // Returns quietly when the task or its handler is absent. The delegate is attached
            // only once per BinCallback, and the holder is held through a WeakReference so the
            // callback does not keep the row alive.
            if (binInfo == null)
                return;
            HttpHandler handler = binInfo.getHandler();
            if (handler == null)
                return;
            RequestCallBack callBack = handler.getRequestCallBack();
            if (callBack instanceof BinCallback) {
                BinCallback loadCallback = (BinCallback) callBack;
                if (loadCallback.getDelegate() == null) {
                    loadCallback.setDelegate(new DeviceDownloadCallBack(activity));
                }
            }
            callBack.setUserTag(new WeakReference<DeviceItemHolder>(viewHolder));

        }

        /**
         * 更新即时显示结果
         */
        public DeviceItemHolder updateViewOnline(ListView mListView, int state) {
            // The state argument is used as a list position; subtracting the first visible
            // position gives the child index, so position 0 with first visible 0 gives child 0. An
            // off-screen row yields no child, the tag lookup throws, the exception is swallowed
            // and null is returned.
            int position = state;
            View view = null;
            DeviceItemHolder holder = null;
            try {
                int firstVisibleIndex = mListView.getFirstVisiblePosition();
                view = mListView.getChildAt(position - firstVisibleIndex);
                holder = (DeviceItemHolder) view.getTag();
            } catch (Exception e) {
            }

            return holder;
        }
    }
}
