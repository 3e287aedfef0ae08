/*
 * Describes one vehicle package with its ids, function, country, brand, purchase status, installed
 * and newer versions, path, mode, names, visibility and release flags. The eleven constants name
 * keys for id, vehicleId, Function, Country, Brand, BuyStatus, BrandVersion, BrandPath,
 * BManualOrIntelligent, ShowOrHide and NewDownLoad. Fields such as NewBrandVersion and netName
 * have no key. Most strings start empty, but vehicleExplainContent and vehicleBrandName start
 * null. The booleans start false except isNewOrUpdate, which starts true.
 */
package com.fentelor.mds.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class VehicleInfoTable implements Serializable {
	public static final String ID = "_id";
	public static final String VEHICLEID = "vehicleId";
	public static final String FUNCTION = "Function";
	public static final String COUNTRY = "Country";
	public static final String BRAND = "Brand";

	/**
	 * BuyStatus is held as text rather than a boolean, and no value is checked here.
	 */
	public static final String BUYSTATUS = "BuyStatus";
	public static final String BRANDVERSION = "BrandVersion";

	public static final String BRANDPATH = "BrandPath";
	/**
	 * Held as a String, while SearchHistoryTable keeps the same idea as a boolean, so moving a
	 * value between them needs a conversion.
	 */
	public static final String BMANUALORIT = "BManualOrIntelligent";

	public static final String SHOWORHIDE = "ShowOrHide";
	public static final String NEWDOWNLOAD = "NewDownLoad";

	/**
	 * Defaults to true, meaning a new download. Its polarity is the reverse of NewDownLoad, where
	 * true means update.
	 */
	private boolean isNewOrUpdate = true; // 标志新下载还是更新。true是新下载，false是更新。
	private String id = "";
	private String vehicleId = "";
	private String Function = "";
	private String Country = "";
	private String Brand = ""; // 车型
	private String BuyStatus = ""; // 是否购买
	/**
	 * The installed version and NewBrandVersion are held side by side; no comparison between them
	 * is made in this class.
	 */
	private String BrandVersion = "";
	private String NewBrandVersion = "";

	private String BrandPath = "";
	private String BManualOrIntelligent = "";
	private String functionChineseName = ""; // 中文名称
	private String functionEnglishName = ""; // 英文名称

	private boolean ShowOrHide; // 车系 //true 显示，false隐藏
	/**
	 * Defaults to false, which means latest.
	 */
	private boolean NewDownLoad; // true 更新。 false最新的。

	/**
	 * Starts null unlike the string fields above, so readers must handle null here and in
	 * vehicleBrandName.
	 */
	private String vehicleExplainContent; // 车型内容说明。
	private String vehicleBrandName; // 车系名称

	/**
	 * Defaults to false, so an entry whose flag was never set counts as a test build.
	 */
	private boolean isRelease; // 正式版还是测试版
	private String netName = "";

	public String getBManualOrIntelligent() {
		return BManualOrIntelligent;
	}

	public String getBrand() {
		return Brand;
	}

	public String getBrandPath() {
		return BrandPath;
	}

	public String getBrandVersion() {
		return BrandVersion;
	}

	public String getBuyStatus() {
		return BuyStatus;
	}

	public String getCountry() {
		return Country;
	}

	public String getFunction() {
		return Function;
	}

	public String getFunctionChineseName() {
		return functionChineseName;
	}

	public String getFunctionEnglishName() {
		return functionEnglishName;
	}

	public String getId() {
		return id;
	}

	public String getNetName() {
		return netName;
	}

	public String getNewBrandVersion() {
		return NewBrandVersion;
	}

	/**
	 * Boolean accessors here use a get prefix, while isNewOrUpdate and isRelease use is.
	 */
	public boolean getNewDownLoad() {
		return NewDownLoad;
	}

	public boolean getShowOrHide() {
		return ShowOrHide;
	}

	public String getVehicleBrandName() {
		return vehicleBrandName;
	}

	public String getVehicleExplainContent() {
		return vehicleExplainContent;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public boolean isNewOrUpdate() {
		return isNewOrUpdate;
	}

	public boolean isRelease() {
		return isRelease;
	}

	public void setBManualOrIntelligent(String bManualOrIntelligent) {
		BManualOrIntelligent = bManualOrIntelligent;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public void setBrandPath(String brandPath) {
		BrandPath = brandPath;
	}

	public void setBrandVersion(String brandVersion) {
		BrandVersion = brandVersion;
	}

	public void setBuyStatus(String buyStatus) {
		BuyStatus = buyStatus;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public void setFunction(String function) {
		Function = function;
	}

	public void setFunctionChineseName(String functionChineseName) {
		this.functionChineseName = functionChineseName;
	}

	public void setFunctionEnglishName(String functionEnglishName) {
		this.functionEnglishName = functionEnglishName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	public void setNewBrandVersion(String newBrandVersion) {
		NewBrandVersion = newBrandVersion;
	}

	public void setNewDownLoad(boolean newDownLoad) {
		NewDownLoad = newDownLoad;
	}

	/**
	 * Paired with isNewOrUpdate; this setter is the only way to change the field.
	 */
	public void setNewOrUpdate(boolean isNewOrUpdate) {
		this.isNewOrUpdate = isNewOrUpdate;
	}

	public void setRelease(boolean isRelease) {
		this.isRelease = isRelease;
	}

	public void setShowOrHide(boolean showOrHide) {
		ShowOrHide = showOrHide;
	}

	public void setVehicleBrandName(String vehicleBrandName) {
		this.vehicleBrandName = vehicleBrandName;
	}

	public void setVehicleExplainContent(String vehicleExplainContent) {
		this.vehicleExplainContent = vehicleExplainContent;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
