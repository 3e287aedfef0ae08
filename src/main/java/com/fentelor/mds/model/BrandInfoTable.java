/*
 * Holds one vehicle brand entry as strings: id, name, local and overall counts, pinyin, path and a
 * manual or intelligent marker. The constants are string keys, and most match a field name
 * exactly. ID is "_id" and has no matching field.
 */
package com.fentelor.mds.model;

public class BrandInfoTable {

	public static final String ID = "_id";
	public static final String VEHICLEID = "vehicleId";// 车辆ID
	public static final String VEHICLE = "Vehicle";
	public static final String LOCALTIMES = "LocalTimes";
	public static final String ALLTIMES = "AllTimes";
	public static final String VEHICLEPINYIN = "VehiclePinYin";
	public static final String PATH = "Path";
	public static final String MANUALORIT = "ManualOrIntelligent";

	/**
	 * Every string field except ManualOrIntelligent starts as "", so its getter never returns null
	 * unless null was set.
	 */
	private String vehicleId = "";
	private String Vehicle = "";
	private String LocalTimes = "";
	private String AllTimes = "";
	private String VehiclePinYin = "";
	private String Path = "";
	/**
	 * Unlike the other fields, this one has no initial value, so it stays null until
	 * setManualOrIntelligent runs.
	 */
	private String ManualOrIntelligent;

	public String getAllTimes() {
		return AllTimes;
	}

	public String getLocalTimes() {
		return LocalTimes;
	}

	public String getPath() {
		return Path;
	}

	public String getVehicle() {
		return Vehicle;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public String getVehiclePinYin() {
		return VehiclePinYin;
	}

	/**
	 * Despite the "is" prefix, this returns the stored String rather than a boolean, and it may be
	 * null.
	 */
	public String isManualOrIntelligent() {
		return ManualOrIntelligent;
	}

	public void setAllTimes(String allTimes) {
		AllTimes = allTimes;
	}

	public void setLocalTimes(String localTimes) {
		LocalTimes = localTimes;
	}

	public void setManualOrIntelligent(String manualOrIntelligent) {
		ManualOrIntelligent = manualOrIntelligent;
	}

	public void setPath(String path) {
		Path = path;
	}

	public void setVehicle(String vehicle) {
		Vehicle = vehicle;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public void setVehiclePinYin(String vehiclePinYin) {
		VehiclePinYin = vehiclePinYin;
	}

}
