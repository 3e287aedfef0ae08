/*
 * Image control holding a path and alternative text, both empty strings until set, beside the
 * shared control properties.
 */
package com.fentelor.mds.xml.control;

public class ShowImage extends CustomCtrl{
	/**
	 * 图片路径
	 */
	private String path = "";

	/**
	 * 替代文本
	 */
	private String alt = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}
	
}
