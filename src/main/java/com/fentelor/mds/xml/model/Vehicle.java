package com.fentelor.mds.xml.model;

public class Vehicle {

	private String name;
	private String caption;
	private String caption_id;
	private String icon;
	private String path;
	private String special;

	public String getCaption() {
		return caption;
	}
	public String getCaption_id() {
		return caption_id;
	}
	public String getPath() {
		return path;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public void setCaption_id(String caption_id) {
		this.caption_id = caption_id;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setspecial(String special) {
		this.special = special;
	}
}
