package com.fentelor.mds.model;

/**
 * ECU info row; getters map null to an empty string.
 */
public class ECUInfo {
	private String strId;
	private String strInformation;
	private String strCaption;

	/**
	 * @return the strCaption
	 */
	public String getStrCaption() {
		return strCaption == null ? "" : strCaption;
	}

	/**
	 * @return the strId
	 */
	public String getStrId() {
		return strId == null ? "" : strId;
	}

	/**
	 * @return the strInformation
	 */
	public String getStrInformation() {
		return strInformation == null ? "" : strInformation;
	}

	/**
	 * @param strCaption
	 *            the strCaption to set
	 */
	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	/**
	 * @param strId
	 *            the strId to set
	 */
	public void setStrId(String strId) {
		this.strId = strId;
	}

	/**
	 * @param strInformation
	 *            the strInformation to set
	 */
	public void setStrInformation(String strInformation) {
		this.strInformation = strInformation;
	}

}
