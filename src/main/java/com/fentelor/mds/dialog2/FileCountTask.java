/*
 * Background task that starts the handler's count polling, then counts files under the MDS folder
 * with countFiles mode 1 and stores the result in owner.totalSize.
 */
package com.fentelor.mds.dialog2;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;

import java.io.File;

class FileCountTask implements Runnable {

	final DeleteFileDialog owner;

	FileCountTask(DeleteFileDialog param) {
		this.owner = param;
	}

	public void run() {
		this.owner.handler.sendEmptyMessage(1);
		File dir = new File(AppConfig.vciSerial + "/MDS/");
		this.owner.totalSize = this.owner.countFiles(dir, 1);
		DiagnosisLogger.logInfo(this.owner.tag, "---file total--" + this.owner.totalSize);
	}
}
