/*
 * Serializable record for one binary file download. It holds the bin type, the SDK, APP and PCB
 * version strings, two separate URL strings and the transfer's live handler, state, length and
 * progress. The class only gets and sets values, so nothing keeps state, handler and progress
 * consistent with each other; callers must update them together.
 */
package com.fentelor.mds.model;

import com.fentelor.mds.download.HttpHandler;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

public class BinInfo implements Serializable{
	private long id;
	private String binType;
	private String binSDKVerString;

	private String binAPPVerString;
	

	private String pcbVerString;

	private String urlString;

	/**
	 * The xUtils database layer skips this annotated field, so an entry read back from that store
	 * has no handler until one is set again.
	 */
	@Transient//不存数据
	private HttpHandler handler;
	/**
	 * The state is stored apart from the handler, so changing the handler does not update this
	 * value.
	 */
	private HttpHandler.State state;

    private boolean autoResume;
	private boolean autoRename;
	/**
	 * This field is separate from urlString: get/setURLVer touch only urlString, and
	 * get/setDownloadurl touch only this field.
	 */
	private String downloadurl;
	private long fileLength;
    /**
     * Progress and fileLength are independent counters, and nothing here caps progress at
     * fileLength.
     */
    private long progress;
    public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

    public String getBINType() {
        return binType;
    }

    public void setBINType(String binType) {
        this.binType = binType;
    }

    public String getSDKBINVer() {
        return binSDKVerString;
    }

    public void setSDKBINVer(String binVerString) {
        this.binSDKVerString = binVerString;
    }

	public String getAPPBINVer() {
		return binAPPVerString;
	}

	public void setAPPBINVer(String binVerString) {
		this.binAPPVerString = binVerString;
	}

	public String getPCBVer() {
		return pcbVerString;
	}

	public void setPCBVer(String pcbVerString) {
		this.pcbVerString = pcbVerString;
	}

    public String getURLVer() {
        return urlString;
    }

    public void setURLVer(String url) {
        this.urlString = url;
    }

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public HttpHandler getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler handler) {
		this.handler = handler;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
}
