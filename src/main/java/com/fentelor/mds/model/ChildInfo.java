/*
 * Serializable list child with an ID, a caption and a checked flag; the strings start empty and
 * the flag starts false.
 */
package com.fentelor.mds.model;

import java.io.Serializable;

public class ChildInfo implements Serializable {

	/**
	 * The fixed value keeps stored copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String strID = "";
	private String strCaption = "";
	private boolean bChecked;

	public String getStrCaption() {
		return strCaption;
	}

	public String getStrID() {
		return strID;
	}

	public boolean isbChecked() {
		return bChecked;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public void setStrID(String strID) {
		this.strID = strID;
	}

	public void setbChecked(boolean bChecked) {
		this.bChecked = bChecked;
	}

}
