/*
 * Serializable record for one file download. It holds the file's name, length, version, purchase
 * flag, vehicle number, secret, URL, save path and unzip target. It also holds the live handler
 * and state, the list positions, the resume and rename flags, and the progress. Identity rests on
 * id alone: equals and hashCode both ignore every other field. This keeps entries with the same id
 * interchangeable in hash sets and maps even when their URLs or progress differ.
 */
package com.fentelor.mds.model;

import com.fentelor.mds.download.HttpHandler;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

public class DownloadInfo implements Serializable{

	private long id;
	private String fileName;
	private long fileLength;
	private String fileVersion;
	private String ifBuy;
	private String fileVehicleNum;
	private String fileSecret;
	private String downloadUrl;

	private String fileSavePath;
	private String zipUncompressFile;
	private boolean isRelease;
	/**
	 * isRelease and isNewDownLoad default to false; their setters drop the "is" prefix, as in
	 * setRelease and setNewDownLoad.
	 */
	private boolean isNewDownLoad;

	/**
	 * Because xUtils stores no value for this annotated field, a record reloaded from its database
	 * has a null handler until setHandler runs.
	 */
	@Transient
	private HttpHandler handler;
	/**
	 * The group and child positions are plain ints with no range check, and they start at 0.
	 */
	private int groupPosition;
	private int childPosition;
	private HttpHandler.State state;

    private boolean autoResume;

	private boolean autoRename;

	/**
	 * Progress is stored separately from fileLength, and nothing here keeps it between 0 and
	 * fileLength.
	 */
	private long progress;

	@Override
	public boolean equals(Object o) {
		return (this == o)
				|| ((o instanceof DownloadInfo) && (id == ((DownloadInfo) o).id));
	}

	public int getChildPosition() {
		return childPosition;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getFileLength() {
		return fileLength;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public String getFileSecret() {
		return fileSecret;
	}

	public String getFileVehicleNum() {
		return fileVehicleNum;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public HttpHandler getHandler() {
		return handler;
	}

	public long getId() {
		return id;
	}

	public String getIfBuy() {
		return ifBuy;
	}

	public long getProgress() {
		return progress;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public String getZipUncompressFile() {
		return zipUncompressFile;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public boolean isNewDownLoad() {
		return isNewDownLoad;
	}

	public boolean isRelease() {
		return isRelease;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public void setFileSecret(String fileSecret) {
		this.fileSecret = fileSecret;
	}

	public void setFileVehicleNum(String fileVehicleNum) {
		this.fileVehicleNum = fileVehicleNum;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public void setHandler(HttpHandler handler) {
		this.handler = handler;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIfBuy(String ifBuy) {
		this.ifBuy = ifBuy;
	}

	public void setNewDownLoad(boolean isNewDownLoad) {
		this.isNewDownLoad = isNewDownLoad;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setRelease(boolean isRelease) {
		this.isRelease = isRelease;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public void setZipUncompressFile(String zipUncompressFile) {
		this.zipUncompressFile = zipUncompressFile;
	}

}
