/*
 * Runs finished-download results on the thread that owns this handler: a message with what 0
 * carries an UpdateDownLoad, and its stored callback, if any, gets onSuccess with the stored
 * ResponseInfo.
 */
package com.fentelor.mds.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

@SuppressLint("HandlerLeak") class DownloadHandler extends Handler {
	final DownloadManager outer;
	DownloadHandler(DownloadManager downloadManager) {
		outer=downloadManager;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:{
			UpdateDownLoad updateDownLoad =	 (UpdateDownLoad) msg.obj;
			RequestCallBack  cb =updateDownLoad.getCallBack();
			ResponseInfo  responseInfo = updateDownLoad.getResponseInfo();
			// A task without a callback is dropped silently, and any other message code is
			// ignored.
			if(cb!=null){
				cb.onSuccess(responseInfo);
			}
		
			break;
		}
			
		default:
			break;
		}

	}
}
