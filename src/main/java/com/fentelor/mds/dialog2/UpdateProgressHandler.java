/*
 * Redraws the update dialog from download2 on any message, ignoring what and obj. It updates the
 * percentage text, the progress bar scaled to the bar's max, the button label and the button's
 * enabled state, so every posted message, whatever its code, causes a full refresh.
 */
package com.fentelor.mds.dialog2;

import android.os.Handler;
import android.os.Message;

/**
 * 升级数据下载进度  异步消息处理类   获取数据   改变进度条以及百分比的显示
 */
class UpdateProgressHandler extends Handler {

	final UpdateLoadingDialog owner;

	UpdateProgressHandler(UpdateLoadingDialog param) {
		this.owner = param;
	}

	public void handleMessage(Message message) {
		this.owner.statusText.setText(UpdateLoadingDialog.formatPercent(this.owner.download2));
		this.owner.progressBar.setProgress(UpdateLoadingDialog.calcProgress(this.owner.download2, this.owner.progressBar.getMax()));
		this.owner.actionButton.setText(this.owner.getStatusText(this.owner.download2));
		this.owner.actionButton.setEnabled(this.owner.isDownloadEnabled(this.owner.download2));
	}
}
