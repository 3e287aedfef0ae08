package com.fentelor.mds.model;

/**
 * Measured name, number and value, all strings.
 */
public class MeasuredInfo {
	private String measuredName;
	private String measuredNumber;
	private String measuredValue;
	
	/**
	 * The no-arg constructor leaves every field null.
	 */
	public MeasuredInfo() {
		
	}
	
	/**
	 * Arguments go in order: name, number, value.
	 */
	public MeasuredInfo(String measruedname,String measrued,String value) {
	   this.measuredName=measruedname;
	   this.measuredNumber=measrued;
	   this.measuredValue=value;
	}
	/**
	 * @return the measuredName
	 */
	public String getMeasuredName() {
		return measuredName;
	}
	/**
	 * @return the measuredNumber
	 */
	public String getMeasuredNumber() {
		return measuredNumber;
	}
	/**
	 * @return the measuredValue
	 */
	public String getMeasuredValue() {
		return measuredValue;
	}
	/**
	 * @param measuredName the measuredName to set
	 */
	public void setMeasuredName(String measuredName) {
		this.measuredName = measuredName;
	}
	/**
	 * @param measuredNumber the measuredNumber to set
	 */
	public void setMeasuredNumber(String measuredNumber) {
		this.measuredNumber = measuredNumber;
	}
	/**
	 * @param measuredValue the measuredValue to set
	 */
	public void setMeasuredValue(String measuredValue) {
		this.measuredValue = measuredValue;
	}

}
