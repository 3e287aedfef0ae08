/*
 * Holds one operation record as eight strings, each starting as an empty string, so a fresh record
 * returns "" rather than null unless a setter is handed null. The public constants are the key
 * names for the same eight values, one per field.
 */
package com.fentelor.mds.model;

//操作记录
public class OperateRecordTable {
	public static final String ID = "_id";
	public static final String VEHICLEID = "vehicleId";
	public static final String FUNCTION = "Function";
	public static final String COUNTRY = "Country";
	public static final String BRAND = "Brand";
	public static final String VEHICLE = "Vehicle";
	/**
	 * The key strings are separate from the field names, for example TIME is "time" while the
	 * field is Time, so renaming a field leaves its key unchanged.
	 */
	public static final String TIME = "time";
	public static final String PATH = "path";

	private String id = "";
	private String vehicleId = "";
	private String Function = "";
	private String Country = "";
	private String Brand = "";
	private String Vehicle = "";
	/**
	 * Time is kept as plain text, so this class enforces no format or ordering on it.
	 */
	private String Time = "";
	private String Path = "";

	public String getBrand() {
		return Brand;
	}

	public String getCountry() {
		return Country;
	}

	public String getFunction() {
		return Function;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return Path;
	}

	public String getTime() {
		return Time;
	}

	public String getVehicle() {
		return Vehicle;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public void setFunction(String function) {
		Function = function;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		Path = path;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setVehicle(String vehicle) {
		Vehicle = vehicle;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
