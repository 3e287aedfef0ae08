/*
 * Dialog-style activity that downloads an app update and shows its progress. onCreate reads the
 * update URL from preferences, takes the file name from it, then starts and binds the download
 * service. It creates a BeanDownload in state 1 with zero sizes, then builds the views and the
 * handler. UpdateServiceConnection and UpdateProgressHandler receive this activity so they can
 * update download2, the bar, the status text and the action button.
 */
package com.fentelor.mds.dialog2;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.BeanDownload;
import com.fentelor.mds.service.AppDownloadBinder;
import com.fentelor.mds.service.appDownLoadService;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.NetworkUtils;

import java.text.DecimalFormat;

public class UpdateLoadingDialog extends Activity {

	BeanDownload download2;
	AppDownloadBinder downloadServiceConnector;
	appDownLoadService downloadService;
	private Intent intent;

	Button actionButton;
	private Button cancelButton;
	TextView statusText;
	ProgressBar progressBar;

	Handler handler;
	private String url;
	private String name;
	AppPrefs preferences;

	private UpdateButtonClickListener clickListener;

	/**
	 * Example: 512 of 2048 bytes with max 100 gives 25. A size of 0 gives 0 instead of dividing by
	 * zero.
	 */
	public static int calcProgress(BeanDownload bean, int max) {
		return bean.size > 0 ? (int) (bean.loadedSize * max * 1.0 / bean.size)
				: 0;
	}

	/**
	 * 512 of 2048 gives "25%" under the "#.#%" pattern; a size of 0 gives "0%".
	 */
	public static String formatPercent(BeanDownload bean) {
		String str = "0%";
		if (bean.size != 0) {
			double rate = bean.loadedSize * 1.0 / bean.size;
			DecimalFormat df = new DecimalFormat("#.#%");
			str = df.format(rate);
		}
		return str;
	}

	/**
	 * A disabled bean in state 1 with zero sizes makes initViews show the download label, a
	 * disabled button and an empty bar.
	 */
	private void initDownloadBean() {
		download2 = new BeanDownload();
		download2.name = name;
		download2.url = url;
		download2.state = 1;
		download2.loadedSize = download2.size = 0;
		download2.enable = false;
		DiagnosisLogger.logInfo("=bean==", "==bean=" + download2);
	}

	/**
	 * State 0 gives the finished label, 1 and 2 the download label, and 3 the retry label; any
	 * other state keeps the download label.
	 */
	final String getStatusText(BeanDownload bean) {
		String str = getString(R.string.download_tx);
		switch (bean.state) {
		case 0:
			str = getString(R.string.download_finish_tx);
			break;
		case 1:
			str = getString(R.string.download_tx);
			break;
		case 2:
			str = getString(R.string.download_tx);
			break;
		case 3:
			str = getString(R.string.download_retry_tx);
			break;
		}
		return str;
	}

	/**
	 * Reads download2, so initDownloadBean must run before it; the cancel button is always hidden.
	 */
	private void initViews() {
		actionButton = (Button) findViewById(R.id.update_confirm);
		cancelButton = (Button) findViewById(R.id.update_cancel);
		cancelButton.setVisibility(View.GONE);
		statusText = (TextView) findViewById(R.id.update_loading_status);
		progressBar = (ProgressBar) findViewById(R.id.update_loading_progress);
		progressBar.setProgress(calcProgress(download2,
				progressBar.getMax()));
		clickListener = new UpdateButtonClickListener(this);
		actionButton.setOnClickListener(clickListener);
		actionButton.setText(getStatusText(download2));
		actionButton.setEnabled(isDownloadEnabled(download2));
	}

	private void initHandler() {
		handler = new UpdateProgressHandler(this);
	}

	final boolean isDownloadEnabled(BeanDownload download) {

		return download.enable;
	}

	/**
	 * 服务绑定
	 */
	private ServiceConnection conn = new UpdateServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_loading_dialog);

		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (NetworkUtils.getScreenWidth(this) * 0.8);
		win.setAttributes(lp);
		setFinishOnTouchOutside(false);
		preferences = AppPrefs.getInstance(UpdateLoadingDialog.this);
		String url = preferences.getUpdatePathUrl();
		this.url = url;

		// Keeps the text after the last '/', so ".../app.apk" gives "app.apk"; a URL without a
		// slash is kept whole, since lastIndexOf returns -1.
		this.name = url.substring(url.lastIndexOf("/") + 1);
		DiagnosisLogger.logInfo("com.fentelor.mds", "----url----" + url
				+ "----name---" + name);

		intent = new Intent();
		intent.setAction("com.fentelor.mds.service.appDownLoadService");
		intent.setPackage(getPackageName());
		// The service is both started and bound, so unbinding in onDestroy doesn't by itself end a
		// service that was started.
		startService(intent);
		bindService(intent, conn, Service.BIND_AUTO_CREATE);
		initDownloadBean();
		initViews();
		initHandler();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);
	}

}
