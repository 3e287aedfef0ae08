/*
 * Text control with its text, empty by default, and a boxed maxLength that stays null until a
 * setter assigns it.
 */
package com.fentelor.mds.xml.control;

public class TextCtrl extends CustomCtrl{
	/**
	 * 显示内容
	 */
	private String text = "";
	
	private Integer maxLength;

	public String getText() {
		return text;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getMaxLength() {
		return maxLength;
	}
}
