/*
 * Label control adding text, tooltip, subtitle, color, alignment and font size to the shared
 * control properties.
 */
package com.fentelor.mds.xml.control;

public class LabelCtrl extends CustomCtrl{
	/**
	 * 显示内容
	 */
	private String text = "";
	
	private String tooltip = "";
	
	private String subtitle = "";
	
	private String color = "";
	
	/**
	 * The only property not defaulting to empty: fontSize is a boxed Integer and stays null until
	 * set, so callers unboxing it must check first.
	 */
	private Integer fontSize;
	
	private String alignment = "";

	public String getText() {
		return text;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}
	
}
