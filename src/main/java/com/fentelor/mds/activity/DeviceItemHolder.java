/*
 * Holds the views of one device-list row and rolls the state of every BinInfo in the activity's
 * download manager into one progress value and one status label. refreshState is the entry point
 * and runs on each DeviceDownloadCallBack event. It sums sizes for the progress bar and classifies
 * each entry. It then writes a numeric code into the adapter's shared loadState and asks the
 * activity's adapter to redraw.
 */
package com.fentelor.mds.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.download.HttpHandler;
import com.fentelor.mds.model.BinInfo;

import java.util.List;

public class DeviceItemHolder {
    /**
     * Gives access to the activity, its download manager and resources, and to loadState, which
     * refreshState overwrites on every call.
     */
    final OnlineLoadDeviceActivity.LoadDeviceAdapter adapter;
    ImageView iconView;
    public TextView titleView;
    public TextView statusView;
    RelativeLayout layout;
    ProgressBar progressBar;

    public DeviceItemHolder(OnlineLoadDeviceActivity.LoadDeviceAdapter adapter) {
        this.adapter = adapter;
    }

    // 刷新状态
    public void refreshState() {
        // Progress is pooled over all files as bytes done over total bytes, so larger files weigh
        // more. Example: lengths 200 and 800 with progress 100 and 200 give 300*100/1000 = 30
        // percent. Null entries are skipped.
        List list = adapter.activity.downloadManager.getBinInfos();
        long totalSize = 0L;
        long totalProcess = 0L;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                totalSize = totalSize + ((BinInfo) list.get(i)).getFileLength();
                totalProcess = totalProcess + ((BinInfo) list.get(i)).getProgress();
                list.get(i);
            }
        }
        // Guards the division when no file has a known length yet, which includes an empty list.
        if (totalSize > 0) {
            progressBar.setProgress((int) (totalProcess * 100 / totalSize));

        } else {
            progressBar.setProgress(0);
        }
        // Only a starting value. With at least one entry, the loop or the count check below always
        // replaces it. With an empty list it stays STARTED, so the row shows as loading with
        // loadState 1.
        HttpHandler.State state = HttpHandler.State.STARTED;
        int success = 0;
        int waiting = 0;
        int cancle = 0;
        // The first entry in STARTED ends the scan at once and leaves the state LOADING, so counts
        // gathered before it no longer matter.
        for (int i = 0; i < adapter.activity.downloadManager.getBinInfos().size(); i++) {
            // 正在下载
            if (adapter.activity.downloadManager.getBinInfos().get(i).getState().equals(HttpHandler.State.STARTED)
                    || adapter.activity.downloadManager.getBinInfos().get(i).equals(HttpHandler.State.LOADING)) {
                state = HttpHandler.State.LOADING;
                adapter.loadState = 1;
                break;
                // 下载等待
            } else if (adapter.activity.downloadManager.getBinInfos().get(i).getState().equals(HttpHandler.State.WAITING)) {
                // A SUCCESS item below counts as waiting as well.
                waiting++;
                // 下载成功
            } else if (adapter.activity.downloadManager.getBinInfos().get(i).getState().equals(HttpHandler.State.SUCCESS)) {
                success++;
                waiting++;
            } else if (adapter.activity.downloadManager.getBinInfos().get(i).getState().equals(HttpHandler.State.CANCELLED)
                    || adapter.activity.downloadManager.getBinInfos().get(i).getState().equals(HttpHandler.State.FAILURE)) {
                cancle++;
            } else {
                // Any state not matched above also marks the row as loading, but the scan goes on.
                state = HttpHandler.State.LOADING;
                adapter.loadState = 1;
            }

        }
        // Unless a download is loading, settle the state from the counts: any cancelled or failed
        // download shows as failure, all successful as success, and waiting mixed with success as waiting.
        int total = adapter.activity.downloadManager.getBinInfos().size();
        // Example: states WAITING, SUCCESS, SUCCESS give success 2, waiting 3 and total 3, so the
        // row shows waiting. Three SUCCESS entries give success 3, so it shows success.
        if (state != HttpHandler.State.LOADING && total > 0) {
            if (cancle > 0) {
                state = HttpHandler.State.CANCELLED;
            } else if (success == total) {
                state = HttpHandler.State.SUCCESS;
            } else if (waiting == total) {
                state = HttpHandler.State.WAITING;
            }
        }
        // Each branch sets the background, text colour and label, and stores a code in
        // adapter.loadState: 1 loading, 2 success, 3 failure or cancel, 4 waiting.
        switch (state) {
            case WAITING:
                statusView.setBackgroundResource(R.drawable.app_detail_waiting);
                statusView.setTextColor(adapter.activity.getResources().getColor(R.color.app_download_wait));
                statusView.setText(adapter.activity.getString(R.string.app_common_waiting));
                adapter.loadState = 4;
                break;
            case STARTED:
            case LOADING:
                statusView.setBackgroundResource(R.drawable.app_detail_complete);
                statusView.setTextColor(adapter.activity.getResources().getColor(R.color.app_download_success));
                statusView.setText(adapter.activity.getString(R.string.app_common_clarification));
                adapter.loadState = 1;
                break;
            case FAILURE:
            case CANCELLED:
                statusView.setBackgroundResource(R.drawable.app_detail_exception);
                statusView.setTextColor(adapter.activity.getResources().getColor(R.color.app_download_failure));
                statusView.setText(adapter.activity.getString(R.string.app_common_failure));
                adapter.loadState = 3;
                break;
            case SUCCESS:
                statusView.setBackgroundResource(R.drawable.app_detail_download);
                statusView.setTextColor(adapter.activity.getResources().getColor(R.color.app_download_doing));
                statusView.setText(adapter.activity.getString(R.string.app_common_download));
                adapter.loadState = 2;
                break;
            default:
                break;
        }
        // Rebinds the activity's whole list after every refresh, so each download event redraws
        // all rows.
        adapter.activity.adapter.notifyDataSetChanged();
    }
}
