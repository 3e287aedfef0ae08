package com.fentelor.mds.model;

/**
 * Data stream row; string getters map null to an empty string, so callers never see null from
 * them.
 */
public class DataStreamInfo {
	private String strID;
	private String strCaption;
	private String strValue;
	private String strUnit;
	private String strGroup;
	/**
	 * Both counters default to zero until set.
	 */
	private int intGroupNum = 0;
	/**
	 * Min and max are kept as strings; any numeric parsing happens in the caller.
	 */
	private String strMinValue;
	private String strMaxValue;
	private int intShowNum = 0;

	/**
	 * @return the intGroup
	 */
	public int getIntGroup() {
		return intGroupNum;
	}

	/**
	 * @return the intShowNum
	 */
	public int getIntShowNum() {
		return intShowNum;
	}

	/**
	 * @return the strCaption
	 */
	public String getStrCaption() {
		return strCaption == null ? "" : strCaption;
	}

	/**
	 * @return the strGroup
	 */
	public String getStrGroup() {
		return strGroup == null ? "" : strGroup;
	}

	/**
	 * @return the strID
	 */
	public String getStrID() {
		return strID == null ? "" : strID;
	}

	/**
	 * @return the strMaxValue
	 */
	public String getStrMaxValue() {
		return strMaxValue == null ? "" : strMaxValue;
	}

	/**
	 * @return the strMinValue
	 */
	public String getStrMinValue() {
		return strMinValue == null ? "" : strMinValue;
	}

	/**
	 * @return the strUnit
	 */
	public String getStrUnit() {
		return strUnit == null ? "" : strUnit;
	}

	/**
	 * @return the strValue
	 */
	public String getStrValue() {
		return strValue == null ? "" : strValue;
	}

	/**
	 * @param intGroup
	 *            the intGroup to set
	 */
	public void setIntGroup(int intGroup) {
		this.intGroupNum = intGroup;
	}

	/**
	 * @param intShowNum
	 *            the intShowNum to set
	 */
	public void setIntShowNum(int intShowNum) {
		this.intShowNum = intShowNum;
	}

	/**
	 * @param strCaption
	 *            the strCaption to set
	 */
	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	/**
	 * @param strGroup
	 *            the strGroup to set
	 */
	public void setStrGroup(String strGroup) {
		this.strGroup = strGroup;
	}

	/**
	 * @param strID
	 *            the strID to set
	 */
	public void setStrID(String strID) {
		this.strID = strID;
	}

	/**
	 * @param strMaxValue
	 *            the strMaxValue to set
	 */
	public void setStrMaxValue(String strMaxValue) {
		this.strMaxValue = strMaxValue;
	}

	/**
	 * @param strMinValue
	 *            the strMinValue to set
	 */
	public void setStrMinValue(String strMinValue) {
		this.strMinValue = strMinValue;
	}

	/**
	 * @param strUnit
	 *            the strUnit to set
	 */
	public void setStrUnit(String strUnit) {
		this.strUnit = strUnit;
	}

	/**
	 * @param strValue
	 *            the strValue to set
	 */
	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
}
