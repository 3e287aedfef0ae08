package com.fentelor.mds.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.download.BinCallback;
import com.fentelor.mds.download.HttpHandler;
import com.fentelor.mds.model.BinInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for the single group row. It holds loadState, which the activity reads and writes to
 * pick the row's label and colours.
 */
public class OnlineLoadDeviceActivity$LoadDeviceAdapter extends MBaseAdapter {
    final OnlineLoadDeviceActivity activity;
    int loadState;

    public OnlineLoadDeviceActivity$LoadDeviceAdapter(OnlineLoadDeviceActivity context, Context context1, List<?> list0, int loadState0) {
        super(context1, list0);
        activity = context;
        this.loadState = loadState0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_loading_collapse, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_loading_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_loading_state);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_loading_delete);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cur_download);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.progressBarLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are VehicleInfoTable entries; any other element type throws ClassCastException.
        holder.titleView.setText(((VehicleInfoTable) list.get(position)).getVehicleBrandName());
        holder.statusView.setText(activity.getString(R.string.wait));
        holder.layout.setVisibility(View.GONE);// 在线加载仅显示文字，隐藏进度条和长度计
        holder.iconView.setImageResource(R.drawable.delete);

        // Points every bin's callback at this holder each time the row is drawn, so progress
        // updates reach the recycled view.
        for (int i = 0; i < activity.downloadManager.getBinInfos().size(); i++) {
            setCallBack((BinInfo) activity.downloadManager.getBinInfos().get(i), holder);
            holder.refreshState();
        }

        // 初始是未下载则显示全部下载
        if (loadState == BinState.DOWN) {
            holder.statusView.setBackgroundResource(R.drawable.load_unuse);
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.wellgreen));
            holder.statusView.setText(activity.getString(R.string.all_load));
            // This assignment, and the matching ones in the other branches, keep loadState
            // unchanged; only the activity changes it.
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
    public void setCallBack(BinInfo binInfo, ViewHolder viewHolder) {
        if (binInfo == null)
            return;
        HttpHandler handler = binInfo.getHandler();
        if (handler == null)
            return;
        RequestCallBack callBack = handler.getRequestCallBack();
        if (callBack instanceof BinCallback) {
            BinCallback loadCallback = (BinCallback) callBack;
            // A download callback is added only once, so an existing one is never replaced.
            if (loadCallback.getDownloadCallBack() == null) {
                loadCallback.setDownloadCallBack(new DeviceDownloadCallBack(activity));
            }
        }
        callBack.setUserTag(new WeakReference<ViewHolder>(viewHolder));

    }

    /**
     * 更新即时显示结果
     */
    public ViewHolder updateViewOnline(ListView mListView, int state) {
        int position = state;
        View view = null;
        ViewHolder holder = null;
        try {
            int firstVisibleIndex = mListView.getFirstVisiblePosition();
            view = mListView.getChildAt(position - firstVisibleIndex);
            holder = (ViewHolder) view.getTag();
        } catch (Exception e) {
        }

        return holder;
    }

}
