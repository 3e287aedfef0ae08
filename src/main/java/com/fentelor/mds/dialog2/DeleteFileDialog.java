/*
 * Dialog-style activity that clears files while showing a title, status, count and progress bar.
 * onCreate sizes the window, copies USER.dat from the MDS folder one level up, then posts message
 * 0 to DeleteFileDialogHandler. countFiles serves both a counting pass and a deleting pass, run on
 * background threads by FileCountTask and FileDeleteTask. The counters fileCount and matchedCount
 * are shared fields that these passes update and that the progress helpers read.
 */
package com.fentelor.mds.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.DecimalFormat;

public class DeleteFileDialog extends Activity {

	@ViewInject(R.id.delete_file_title)
	private TextView titleView;
	@ViewInject(R.id.delete_file_status)
	TextView statusView;
	@ViewInject(R.id.delete_file_progress)
	ProgressBar progressBar; 
	@ViewInject(R.id.delete_file_count_text)
	TextView countView;
	
	String tag = getClass().getSimpleName();
	
	int loadedSize = 0;
	int totalSize = 0;
	int fileCount = 0; 		//需要删除的文件个数
	int matchedCount = 0; 	//已经删除的文件个数
	
	private final int STATE_IDLE = 0;
	private final int STATE_SCANNING = 1;
	private final int STATE_COPYING = 2;
	private final int STATE_DONE = 3;
	private final int STATE_ERROR = 4;
	private final int STATE_FINISHED = 5;
	ConfirmDialog progressDialog = null;
	
	String newVersionFileName = "NewVersion.txt";
	String userFileName = "USER.dat";
	/**
	 * Scales the done amount to the bar's maximum: 30 of 120 with max 100 gives 25. A done amount
	 * of 0 or less gives 0.
	 */
	final int calcProgress(int loadedSize, int max, int totalSize) {
		return loadedSize > 0 ? (int) (loadedSize * max * 1.0 / totalSize) : 0;
	}
	/**
	 * Uses the "#.#%" pattern, so 1 of 3 gives "33.3%"; a zero done amount gives "0%".
	 */
	String formatPercent(int loadedSize, int totalSize) {
		String str = "0%";
		if (loadedSize != 0) {
			double rate = loadedSize * 1.0 / totalSize;
			DecimalFormat df = new DecimalFormat("#.#%");
			str = df.format(rate);
		}
		return str;
	}
	final void resetViews() { 
		titleView.setText(getString(R.string.clear_dialog_title_tx));
		statusView.setText("...");
	}
	/**
	 * Non-cancelable, so only the OK button, handled by ResetAndLoginListener, closes it.
	 */
	final void showErrorDialog(String msg) { 
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.setTitle(getResources().getString(R.string.error_tx));
		builder.setMessage(msg);
		builder.setButton(getResources().getString(R.string.ok_tx), new ResetAndLoginListener(this));
		progressDialog = builder.create();
		progressDialog.setOwnerActivity(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	/**
	 * Zeroes loadedSize and redraws the bar from it, so the bar shows 0.
	 */
	final void resetProgress() { 
		loadedSize = 0; 
		titleView.setText(getString(R.string.clear_dialog_clear_tx));
		statusView.setText("");
		progressBar.setProgress(calcProgress(loadedSize, progressBar.getMax(), totalSize));
		countView.setText("");
	}  
	final void startCopyThread() { 
		new Thread(new FileCountTask(this)).start();
	}
	final void startCleanThread() { 
		new Thread(new FileDeleteTask(this)).start();
		
	} 
	/**
	 * Type 1 counts items into fileCount; any other type deletes them with deleteSafely and counts
	 * only successes in matchedCount. Directories named D80 or C91 are skipped with all their
	 * contents. Other directories are handled after their children, except that a directory named
	 * MDS is kept. A folder holding two files counts as 3. The return value is always fileCount,
	 * so a delete pass reports its result through matchedCount.
	 */
	public int countFiles(File file, int type) { 
		try {
			if (file.isFile()) {
				if (type == 1) {
					fileCount++;
				} else {
					if (FileUtil.deleteSafely(file)) {
						matchedCount++;
					}
				}
			}
			if (file.isDirectory()) {
				if (!file.getName().equals("D80") && !file.getName().equals("C91")) {
					File[] tempFile = file.listFiles();
					// An empty or unreadable directory counts as a single item.
					if (tempFile == null || tempFile.length == 0) {
						if (type == 1) {
							fileCount++;
						} else {
							if (FileUtil.deleteSafely(file)) {
								matchedCount++;
							}
						}
						return fileCount;
					} else {
						for (int i = 0; i < tempFile.length; i++) {

							if (type == 1) {
								countFiles(tempFile[i], 1);
							} else {
								countFiles(tempFile[i], 2);
							}

						}
						if (!file.getName().equals("MDS")) {
							if (type == 1) {
								fileCount++;
							} else {
								if (FileUtil.deleteSafely(file)) {
									matchedCount++;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the walk of this branch only; the counts gathered so far remain.
			e.printStackTrace();
		}
		return fileCount;
	}
    Handler handler = new DeleteFileDialogHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_file_dialog);		
		ViewUtils.inject(this);
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();	
		// The window width is 80% of the screen width.
		lp.width = (int) (NetworkUtils.getScreenWidth(this) * 0.8); 		
		win.setAttributes(lp);
		setFinishOnTouchOutside(false);
		
		String filePath = AppConfig.vciSerial+"/MDS/"+userFileName;
		String destPath = AppConfig.vciSerial+"/"+userFileName;
		// Runs on the main thread before message 0 is posted, so the copy is finished before the
		// handler starts.
		FileUtil.copyFile(filePath, destPath, true);
		
		handler.sendEmptyMessage(0);
	}
}
