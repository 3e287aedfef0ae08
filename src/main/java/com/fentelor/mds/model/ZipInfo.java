/*
 * Carries new-version data for one vehicle package: id, purchase status, latest version, two
 * download URL parts, target path, name, description and an update flag. The fields are
 * package-private, so code in this package can read them directly without the accessors. The
 * strings start null and the flag starts false.
 */
package com.fentelor.mds.model;

import java.io.Serializable;

/**
 * 保存手册新版本信息的内容
 */
public class ZipInfo implements Serializable {
	String vehicleId; // 车型

	String ifBuy; // 是否购买

	String brandVersion; // 车系的最新版本

	/**
	 * Kept apart from DownloadUrl; this class never joins the two parts.
	 */
	String DownLoadZipUrl; // 车型的下载地址

	String Zipname; // 车型的中文解释

	String DownloadUrl; // 车型下载地址头

	String Targetpath; // 车型目标路径

	String ZipScret; // 车型解释

	/**
	 * Same polarity as VehicleInfoTable.NewDownLoad; it is set through setNewDownLoad and read
	 * through isNewDownLoad.
	 */
	boolean isNewDownLoad; // 最新的或更新 true更新。 false最新的。

	public String getBrandVersion() {
		return brandVersion;
	}

	public String getDownLoadZipUrl() {
		return DownLoadZipUrl;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public String getIfBuy() {
		return ifBuy;
	}

	public String getTargetpath() {
		return Targetpath;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public String getZipScret() {
		return ZipScret;
	}

	public String getZipname() {
		return Zipname;
	}

	public boolean isNewDownLoad() {
		return isNewDownLoad;
	}

	public void setBrandVersion(String brandVersion) {
		this.brandVersion = brandVersion;
	}

	public void setDownLoadZipUrl(String downLoadZipUrl) {
		DownLoadZipUrl = downLoadZipUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	public void setIfBuy(String ifBuy) {
		this.ifBuy = ifBuy;
	}

	public void setNewDownLoad(boolean isNewDownLoad) {
		this.isNewDownLoad = isNewDownLoad;
	}

	public void setTargetpath(String targetpath) {
		Targetpath = targetpath;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public void setZipScret(String zipScret) {
		ZipScret = zipScret;
	}

	public void setZipname(String zipname) {
		Zipname = zipname;
	}
}
