/*
 * Extends the shared control properties with source, format and target strings, each defaulting to
 * empty so a getter returns null only if a setter was given null.
 */
package com.fentelor.mds.xml.control;

public class DataStreamCtrl extends CustomCtrl{
	
	/**
	 * 数据源
	 */
	private String source ="";
	
	private String format = "";
	
	private String target = "";

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
	
	
}
