/*
 * Stores one search-history entry as an id, vehicle id, function, vehicle, path and a
 * manual-or-intelligent boolean. The constants give the key names for these six values, and
 * MANUALORIT maps to the boolean. The string fields start empty.
 */
package com.fentelor.mds.model;

/**
 * 搜索历史信息的数据结构
 */
public class SearchHistoryTable {
	public static final String ID = "_id";
	public static final String VEHICLEID = "vehicleId";
	public static final String FUNCTION = "Function";

	public static final String VEHICLE = "Vehicle";

	public static final String MANUALORIT = "ManualOrIntelligent";
	/**
	 * This key is "Path" with a capital letter, while OperateRecordTable uses "path", so the two
	 * record types do not share this key.
	 */
	public static final String PATH = "Path";

	private String id = "";
	private String vehicleId = "";
	private String Function = "";
	private String Vehicle = "";
	/**
	 * Defaults to false; this class does not fix which mode true stands for.
	 */
	private boolean ManualOrIntelligent; // 手册还是智能诊断
	private String Path = "";

	public String getFunction() {
		return Function;
	}

	public String getId() {
		return id;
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

	public boolean isManualOrIntelligent() {
		return ManualOrIntelligent;
	}

	public void setFunction(String function) {
		Function = function;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setManualOrIntelligent(boolean manualOrIntelligent) {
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

}
