/*
 * Carries one set of connection settings, all as strings: id, voltage, logic, send and receive
 * pins, VCI and ECU baud rates, communication type, CAN sampling, CAN filter id, level, CAN frame
 * mode, filter id group number and template number. Every field starts as null. Each setter stores
 * its value as given, except setId, which trims. Nothing is parsed or range-checked here, so a
 * baud rate stays text exactly as it was set.
 */
package com.fentelor.mds.xml.model;

public class VCIParam {

	private String strId;
	private String strVoltage;
	private String strLogic;
	private String strSendPin;
	private String strReceivePin;
	private String strVCIBaudRate;
	private String strECUBaudRate;
	private String strCommunicationType;
	private String strCanSampling;
	private String strCanFilterID;
	private String strLevel;
	private String strCanFrameMode;
	private String strCanFilterIdGroupNum;
	private String strTemplateNumber;
	
	public VCIParam() {
	}

	public String getCanFilterID() {
		return strCanFilterID;
	}

	public String getCanFrameMode() {
		return strCanFrameMode;
	}

	/**
	 * Returns the single string stored by setCanSampling, unsplit and unparsed.
	 */
	public String getCanSamplingArray() {
		return strCanSampling;
	}

	public String getCommunicationType() {
		return strCommunicationType;
	}

	public String getECUBaudRate() {
		return strECUBaudRate;
	}

	public String getId() {
		return strId;
	}

	public String getLevel() {
		return strLevel;
	}

	public String getLogic() {
		return strLogic;
	}

	public String getReceivePin() {
		return strReceivePin;
	}

	public String getSendPin() {
		return strSendPin;
	}

	/**
	 * Pairs with setStrCanFilterIdGroupNum; like the other fields, it returns null until set.
	 */
	public String getStrCanFilterIdGroupNum() {
		return strCanFilterIdGroupNum;
	}

	public String getStrTemplateNumber() {
		return strTemplateNumber;
	}

	public String getVCIBaudRate() {
		return strVCIBaudRate;
	}

	public String getVoltage() {
		return strVoltage;
	}

	public void setCanFilterID(String strCanFilterID) {
		this.strCanFilterID = strCanFilterID;
	}

	public void setCanFrameMode(String strCanFrameMode) {
		this.strCanFrameMode = strCanFrameMode;
	}

	public void setCanSampling(String strCanSampling) {
		this.strCanSampling = strCanSampling;
	}

	public void setCommunicationType(String strCommunicationType) {
		this.strCommunicationType = strCommunicationType;
	}

	public void setECUBaudRate(String strECUBaudRate) {
		this.strECUBaudRate = strECUBaudRate;
	}

	public void setId(String id) {
		// Trims surrounding whitespace, so setId(" 12 ") stores "12"; null is kept as null, and
		// getId then returns null rather than "".
		this.strId = id != null?id.trim():id;
	}

	public void setLevel(String strLevel) {
		this.strLevel = strLevel;
	}

	public void setLogic(String strLogic) {
		this.strLogic = strLogic;
	}

	public void setReceivePin(String strReceivePin) {
		this.strReceivePin = strReceivePin;
	}

	public void setSendPin(String strSendPin) {
		this.strSendPin = strSendPin;
	}

	public void setStrCanFilterIdGroupNum(String strCanFilterIdGroupNum) {
		this.strCanFilterIdGroupNum = strCanFilterIdGroupNum;
	}

	public void setStrTemplateNumber(String strTemplateNumber) {
		this.strTemplateNumber = strTemplateNumber;
	}

	public void setVCIBaudRate(String strVCIBaudRate) {
		this.strVCIBaudRate = strVCIBaudRate;
	}

	public void setVoltage(String strVoltage) {
		this.strVoltage = strVoltage;
	}
}
