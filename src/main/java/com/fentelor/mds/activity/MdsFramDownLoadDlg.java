package com.fentelor.mds.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.model.diagnosisDownload;
import com.fentelor.mds.service.MdsDownloadBinder;
import com.fentelor.mds.service.MdsDownloadService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.LoadingDialog;

import java.text.DecimalFormat;

public class MdsFramDownLoadDlg extends BaseActivity {
    Handler handler;
    MdsDownloadBinder service;
    ProgressBar progressBar;
    TextView progressText;
    MdsDownloadService downloadService;
    private TwoButtonDialog dialog;
    diagnosisDownload download;  
    private ServiceConnection connection = new DownloadServiceConnection(
            this);

    /**
     * Scales loadedSize/size to the bar range, e.g. 300 of 1200 bytes with max 100 gives 25; a
     * size of 0 or less yields 0 instead of dividing by zero.
     */
    static int computeProgress(diagnosisDownload mdsDownload,
             int max) {
        return mdsDownload.size > 0 ? (int) (max
                * mdsDownload.loadedSize * 1.0 / mdsDownload.size) : 0;
    }

    /**
     * Formats with one optional decimal, e.g. 1/3 gives "33.3%"; size 0 returns "0%".
     */
    static String formatPercent(diagnosisDownload mdsDownload) {
        String result = "0%";
        if (mdsDownload.size != 0) {
            double percent = 1.0 * mdsDownload.loadedSize
                    / mdsDownload.size;
            DecimalFormat df = new DecimalFormat("#.#%");
            return df.format(percent);
        }
        return result;
    }
    private void onSuccess(){  
      handler = new ProgressHandler(this);  
    }
    /**
     * Builds the download record from intent extras with state 1 and zero sizes, so the first
     * progress computed is 0.
     */
    private void onError() {
        download = new diagnosisDownload();
        download.name = getIntent().getStringExtra("Zipname"); 
        download.url = getIntent().getStringExtra("DownloadUrl"); 
        download.state = 1;
        download.loadedSize = 0;
        download.size = 0;
        download.enable = false;
        download.targetpath = getIntent().getStringExtra("targetpath");
        // The record's download path is taken from the current user name.
        download.downLoadpath = AppConfig.userName;
   
    }

    private void initViews() {
        progressText=(TextView) findViewById(R.id.progress_text);
        progressBar=(ProgressBar) findViewById(R.id.progressbar);
        progressBar.setProgress(computeProgress(download, progressBar.getMax()));
    }

 
    @Override  
    public void initView() {  
    }  


    @Override
    public void initData(Bundle arg0) {
        setContentView(R.layout.dialog_download_loading);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog-style window takes 80% of the screen width, e.g. 1080 px becomes 864.
        lp.width = (int) (NetworkUtils.getScreenWidth(this) * 0.8); // 宽度
        window.setAttributes(lp);

        // 设置进度条不能被外部触摸关闭
        setFinishOnTouchOutside(false);
    }

    @Override
    public void initEvent() {
        Intent serviceintent = new Intent(); 
        serviceintent.setAction("com.fentelor.mds.service.MdsDOWNLOAD_SERVICE"); 
        serviceintent.setPackage(getPackageName()); 
        // Binding starts first, but the connection callback runs later, so the record and views
        // set up below must not depend on the bound service.
        this.bindService(serviceintent, connection, BIND_AUTO_CREATE); 
        onError();
        // Must follow onError, since computeProgress reads the download record it creates.
        initViews();
        onSuccess();
	 
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE) {
            // 横屏
        }
        else if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) {
            // 竖屏
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the connection bound in initEvent.
        this.unbindService(connection);
    }

  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen directly; the user must choose to cancel or continue in a
        // non-cancellable dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(
                    this);
            builder.setMessage(getString(R.string.exit_download_message))
                    .setSecondButton(getString(R.string.cancel_record),
                            new CancelDownloadListener(this))
                    .setFirstButton(getString(R.string.Continue_record_any),
                            new ContinueDownloadListener(this));
            // Any loading overlay is removed before the confirm dialog shows.
            LoadingDialog.dismissDialog();
            dialog = builder.create();
            // 设置关联对象
            dialog.setOwnerActivity(this);
            dialog.setCancelable(false);
            // 设置点击屏幕外不消失
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
