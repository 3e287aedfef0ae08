/*
 * Runs the delete-file dialog as a message-driven state machine. Message 0 resets views and starts
 * counting, 1 polls until the count stops changing, and 2 starts deletion. Message 3 polls
 * deletion progress, 4 redraws the bar and percentage, and 5 clears the cache and reports success.
 * Counters on the owner are shared with the worker tasks; for example, FileCountTask writes
 * totalSize.
 */
package com.fentelor.mds.dialog2;

import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.NetworkUtils;

/**
 * 删除文件进度  异步消息处理类   处理计算   显示百分比以及更新各个状态
 */
class DeleteFileDialogHandler extends Handler {

	final DeleteFileDialog owner;

	DeleteFileDialogHandler(DeleteFileDialog param) {
		this.owner = param;
	}

	public void dispatchMessage(Message message) {
		switch (message.what) {
			case 0:
				this.owner.resetViews();
				this.owner.startCopyThread();
				break;
			case 1:
				// Counting counts as finished when fileCount has not changed since the last tick
				// one second earlier. For example, 120 then 120 moves on to deletion, while 120
				// then 150 stores 150, cycles the dots and ticks again.
				if (this.owner.loadedSize == this.owner.fileCount) {
					this.owner.handler.sendEmptyMessage(2);
				} else {
					this.owner.loadedSize = this.owner.fileCount;
					String dots = this.owner.statusView.getText().toString();
					if (dots.equals("...")) {
						this.owner.statusView.setText(".");
					} else if (dots.equals(".")) {
						this.owner.statusView.setText("..");
					} else if (dots.equals("..")) {
						this.owner.statusView.setText("...");
					}
					this.owner.handler.sendEmptyMessageDelayed(1, 1000L);
				}
				break;
			case 2:
				this.owner.resetProgress();
				this.owner.startCleanThread();
				break;
			case 3:
				DiagnosisLogger.logInfo(this.owner.tag, "---DELFILEING--delMax=" + this.owner.matchedCount);
				DiagnosisLogger.logInfo(this.owner.tag, "---DELFILEING--fileMax=" + this.owner.totalSize);
				// While matchedCount differs from totalSize, a redraw and another check are queued
				// at once, so polling continues with no delay. Once they are equal, a final redraw
				// is queued and the success step follows one second later.
				if (this.owner.matchedCount != this.owner.totalSize) {
					this.owner.handler.sendEmptyMessage(4);
					this.owner.handler.sendEmptyMessage(3);
				}
				if (this.owner.matchedCount == this.owner.totalSize) {
					this.owner.handler.sendEmptyMessage(4);
					this.owner.handler.sendEmptyMessageDelayed(5, 1000L);
				}
				break;
			case 5:
				try {
					NetworkUtils.clearCache(this.owner);
				} catch (Exception e) {
					;
				}
				this.owner.showErrorDialog(this.owner.getString(R.string.str_delete_file_success));
				break;
			case 4:
				this.owner.progressBar.setProgress(this.owner.calcProgress(this.owner.matchedCount, this.owner.progressBar.getMax(), this.owner.totalSize));
				this.owner.countView.setText(this.owner.formatPercent(this.owner.matchedCount, this.owner.totalSize));
		}

	}
}
