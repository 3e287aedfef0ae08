/*
 * Holds the views of one vehicle download row and paints them from the row's DownloadInfo. bind
 * swaps in a new DownloadInfo and repaints. updateView sets the progress bar, maps the download
 * state to a background, colour and label, and records a code in the adapter's shared mapState
 * keyed by the info's child position. With no info or no vehicle id, only the bar is set, from the
 * code already stored for the position.
 */
package com.fentelor.mds.activity;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.download.HttpHandler;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;

public class LoadItemHolder {
    final LoadAdapter adapter;
    public ImageView iconView;
    public TextView titleView;
    public TextView statusView;
    public TextView sizeView;
    public TextView infoView;
    public TextView timeView;
    ImageView brandImage;
    ProgressBar progressBar;
    public LinearLayout explainLayout;
    /**
     * May be null until bind supplies one, in which case updateView falls back to mapState.
     */
    private DownloadInfo downloadInfo;

    public LoadItemHolder(LoadAdapter adapter, DownloadInfo downloadInfo) {
        this.adapter = adapter;
        this.downloadInfo = downloadInfo;
    }

    public void updateView(int position, String vehicleId) {
        if (downloadInfo != null && vehicleId != null) {
            HttpHandler.State state;
            // Percentage of bytes done. Example: 512 of 2048 gives 512*100/2048 = 25. A length of
            // zero or less shows 0.
            if (downloadInfo.getFileLength() > 0) {
                progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
            } else {
                progressBar.setProgress(0);
            }
            state = downloadInfo.getState();
            // Codes written to mapState: 4 waiting, 1 loading, 7 all bytes received while still
            // STARTED or LOADING, 3 failed or cancelled, 2 succeeded.
            switch (state) {
                case WAITING:
                    // Exceptions while painting are swallowed so the branch just ends. Whatever
                    // was set before the failure, including the mapState code, stays.
                    try {
                        statusView.setBackgroundResource(R.drawable.app_detail_waiting);
                        statusView.setTextColor(this.adapter.activity.getResources().getColor(R.color.app_download_wait));
                        adapter.mapState.put(downloadInfo.getChildPosition(), 4);
                        statusView.setText(this.adapter.activity.getString(R.string.app_common_waiting));
                        break;
                    } catch (Exception e) {
                        break;
                    }
                case LOADING:
                case STARTED:
                    DiagnosisLogger.logInfo("==LoadAdapter", "=完成==" + state + "==传入position==" + position + "==download--position==" + downloadInfo.getChildPosition());
                    // Progress equal to length, with at least one of them non-zero, shows as
                    // completed with code 7 and a full bar. 0 of 0 falls to the loading branch
                    // instead.
                    if ((downloadInfo.getProgress() != 0 || downloadInfo.getFileLength() != 0) && downloadInfo.getProgress() == downloadInfo.getFileLength()) {
                        try {
                            adapter.mapState.put(downloadInfo.getChildPosition(), 7);
                            statusView.setBackgroundResource(R.drawable.app_detail_complete);
                            sizeView.setText(NetworkUtils.formatFileSize(downloadInfo.getFileLength()) + adapter.activity.getResources().getString(R.string.app_common_mb));
                            statusView.setTextColor(this.adapter.activity.getResources().getColor(R.color.app_download_success));
                            progressBar.setProgress(100);
                            statusView.setText(adapter.activity.getString(R.string.app_common_completed));
                        } catch (Exception e) {
                            break;
                        }
                    } else {
                        try {
                            adapter.mapState.put(downloadInfo.getChildPosition(), 1);
                            statusView.setBackgroundResource(R.drawable.app_detail_complete);
                            sizeView.setText(NetworkUtils.formatFileSize(downloadInfo.getFileLength()) + adapter.activity.getResources().getString(R.string.app_common_mb));
                            statusView.setTextColor(this.adapter.activity.getResources().getColor(R.color.app_download_success));
                            statusView.setText(this.adapter.activity.getString(R.string.app_common_clarification));
                        } catch (Exception e) {
                        }
                    }
                    break;
                case FAILURE:
                case CANCELLED:
                    try {
                        adapter.mapState.put(downloadInfo.getChildPosition(), 3);
                        statusView.setBackgroundResource(R.drawable.app_detail_exception);
                        statusView.setTextColor(this.adapter.activity.getResources().getColor(R.color.app_download_failure));
                        statusView.setText(this.adapter.activity.getString(R.string.app_common_failure));
                        break;
                    } catch (Exception e) {
                        break;
                    }
                case SUCCESS:
                    try {
                        adapter.mapState.put(downloadInfo.getChildPosition(), 2);
                        statusView.setBackgroundResource(R.drawable.app_detail_download);
                        statusView.setTextColor(this.adapter.activity.getResources().getColor(R.color.app_download_doing));
                        DiagnosisLogger.logInfo("==LoadAdapter", "=完成=====传入position==" + position + "==download--position==" + downloadInfo.getChildPosition());
                        statusView.setText(this.adapter.activity.getString(R.string.app_common_download));
                        progressBar.setProgress(100);
                        // The brand image comes from the vehicle at the info's child position. Its
                        // brand path has backslashes turned to slashes and is prefixed with
                        // AppConfig.userName. The default app_item icon is used when no file is
                        // found.
                        VehicleInfoTable vehicle = (VehicleInfoTable) adapter.list.get(downloadInfo.getChildPosition());
                        String path = NetworkUtils.findImagePath(false, AppConfig.userName + vehicle.getBrandPath().replace("\\", "/"), null);
                        if (path != null) {
                            brandImage.setImageBitmap(BitmapFactory.decodeFile(path));
                        } else {
                            brandImage.setImageResource(R.drawable.app_item);
                        }
                    } catch (Exception e) {
                    }
            }
        } else if (adapter.mapState.get(position) == 2 || adapter.mapState.get(position) == 7) {
            // Without info or vehicle id, a row whose stored code is 2 or 7 keeps a full bar. Any
            // other row shows an empty one.
            progressBar.setProgress(100);
        } else {
            progressBar.setProgress(0);
        }
    }

    /**
     * Replaces the DownloadInfo this holder paints and repaints at once. LoadResponseHandler calls
     * it right after a download is registered.
     */
    public void bind(DownloadInfo downloadInfo, int position, String vehicleId) {
        this.downloadInfo = downloadInfo;
        updateView(position, vehicleId);
    }
}
