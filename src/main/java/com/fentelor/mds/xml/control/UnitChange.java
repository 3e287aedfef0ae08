/*
 * Holds the strings describing a unit conversion: source and target unit, ratio and symbol, all
 * empty by default; as a CustomCtrl it also carries name, position and visibility.
 */
package com.fentelor.mds.xml.control;

public class UnitChange extends CustomCtrl{
	
	/**
	 * 原始单位
	 */
	private String fromUnit = "";
	
	/**
	 * 目标单位
	 */
	private String toUnit = "";
	
	/**
	 * 转化比
	 */
	private String ratio = "";
	
	/**
	 * 是否显示单位
	 */
	private String symbol = "";

	public String getFromUnit() {
		return fromUnit;
	}

	public void setFromUnit(String fromUnit) {
		this.fromUnit = fromUnit;
	}

	public String getToUnit() {
		return toUnit;
	}

	public void setToUnit(String toUnit) {
		this.toUnit = toUnit;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}
