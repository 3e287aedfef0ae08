/*
 * Tags a vehicle string with a release flag. The flag defaults to false, so an entry whose flag
 * was never set counts as a test build.
 */
package com.fentelor.mds.model;

/**
 * 保存正式版和测试版的车型标记
 */
public class ReleaseTest {
	private String vehicleString; // 车型。
	private boolean isRelase; // 正式版本标记：true 是正式版本，false是测试版本

	public String getVehicleString() {
		return vehicleString;
	}

	public boolean isRelase() {
		return isRelase;
	}

	public void setRelase(boolean isRelase) {
		this.isRelase = isRelase;
	}

	public void setVehicleString(String vehicleString) {
		this.vehicleString = vehicleString;
	}
}
