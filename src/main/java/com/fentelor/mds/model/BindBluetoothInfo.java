/*
 * Holds a Bluetooth binding: pairing password, address, serial and a master-status string. The
 * constants are string keys whose values differ from field names; for example, ADDRESS is
 * "bluetoothadd".
 */
package com.fentelor.mds.model;

public class BindBluetoothInfo {
	public static final String ID="_id";
	public static final String PAIRPWD="pairingpwd";
	public static final String ADDRESS="bluetoothadd";
	public static final String VCISN="vcisn";
	public static final String MAJOR="masterstatus";
	
	private String pairpwd;
	private String address;
	private String vcisn;
	private String major;
	public String getAddress() {
		return address;
	}
	public String getMajor() {
		return major;
	}
	public String getPairpwd() {
		return pairpwd;
	}
	public String getVcisn() {
		return vcisn;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public void setPairpwd(String pairpwd) {
		this.pairpwd = pairpwd;
	}
	public void setVcisn(String vcisn) {
		this.vcisn = vcisn;
	}
	
}
