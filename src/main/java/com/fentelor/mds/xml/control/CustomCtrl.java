/*
 * Base shared by the control classes: keeps name, visibility, screen position and width, and is
 * Serializable so every subclass is too.
 */
package com.fentelor.mds.xml.control;

import java.io.Serializable;

public class CustomCtrl implements Serializable{
	/**
	 * 名称
	 */
	protected String name;
	
	/**
	 * 是否可见
	 */
	protected boolean visible;
	
	/**
	 * 距屏幕左侧距离
	 */
	protected int left;
	
	/**
	 * 距离屏幕上方距离
	 */
	protected int top;
	
	/**
	 * Width uses the same units as left and top; all fields default to 0, false or null until a
	 * setter runs.
	 */
	protected int width;
	
	public void setLeft(int left) {
		this.left = left;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getLeft() {
		return left;
	}

	public int getWidth() {
		return width;
	}
}
