/*
 * Background task that starts the handler's deletion-progress polling, then walks the MDS folder
 * with countFiles mode 2.
 */
package com.fentelor.mds.dialog2;

import com.fentelor.mds.util.AppConfig;

import java.io.File;

class FileDeleteTask implements Runnable {

	final DeleteFileDialog owner;

	FileDeleteTask(DeleteFileDialog param) {
		this.owner = param;
	}

	public void run() {
		this.owner.handler.sendEmptyMessage(3);
		File dir = new File(AppConfig.vciSerial + "/MDS/");
		this.owner.countFiles(dir, 2);
	}
}
