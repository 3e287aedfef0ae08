/*
 * Pairs a callback with the response it should receive, so DownloadTask can pass both to the
 * manager's handler as one message object.
 */
package com.fentelor.mds.download;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * A success to deliver on the DownloadManager's thread (DownloadHandler message 0).
 */
class UpdateDownLoad {
	private final RequestCallBack callBack;
	private final ResponseInfo responseInfo;

	UpdateDownLoad(RequestCallBack callBack, ResponseInfo responseInfo) {
		this.callBack = callBack;
		this.responseInfo = responseInfo;
	}

	public RequestCallBack getCallBack() {
		return callBack;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
