/*
 * Serializable group node with an ID, a caption, a checked flag and three raw lists: children,
 * strings and data streams. Strings start empty, the flag starts false, and each list stays null
 * until set.
 */
package com.fentelor.mds.model;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private List listChildren;
	private List listString;
	/**
	 * This field has package access, so classes in this package can change it directly without the
	 * setter.
	 */
	List listDataStream;
	private String strID = "";
	private String strCaption = "";
	private boolean bChecked;

	public List getListChildren() {
		return listChildren;
	}

	public List getListDataStream() {
		return listDataStream;
	}

	public List getListString() {
		return listString;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public String getStrID() {
		return strID;
	}

	public boolean isbChecked() {
		return bChecked;
	}

	public void setListChildren(List listChildren) {
		this.listChildren = listChildren;
	}

	/**
	 * The setter's name ends in "Info", but it stores into the same field that getListDataStream
	 * returns.
	 */
	public void setListDataStreamInfo(List listDataStream) {
		this.listDataStream = listDataStream;
	}

	public void setListString(List listString) {
		this.listString = listString;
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
