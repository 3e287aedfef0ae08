/*
 * Holds a button control's caption, action, hint and value strings on top of the name, visibility,
 * position and width kept by CustomCtrl.
 */
package com.fentelor.mds.xml.control;

public class ButtonCtrl extends CustomCtrl {
	/**
	 * Each string field starts empty rather than null, so an unset property reads back as an empty
	 * string.
	 */
	private String caption = "";
	
	private String action = "";
	
	private String hint = "";
	
	private String value = "";

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getValue() {
		return value;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
