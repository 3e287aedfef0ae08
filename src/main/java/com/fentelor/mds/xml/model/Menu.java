/*
 * Holds one node of a menu tree: a link to its parent node, a raw list of children, and string and
 * boolean attributes such as caption, icon, path, flag, count, version and vehicle id. It does no
 * parsing or traversal itself. Callers build the tree with setParent and setChilds, and nothing
 * here keeps those two links consistent with each other. Three getters substitute defaults for
 * null, so getDisplay, getFlag and getVw_key never return null.
 */
package com.fentelor.mds.xml.model;

import com.fentelor.mds.view.listview.SlideView;

import java.io.Serializable;
import java.util.List;

public class Menu implements Serializable {
	
	public static final String ACTIVE_NOTE_XML_TAG = "active_note";
	
	private Menu parent;
	/**
	 * Untyped list whose reference getChilds hands out directly, so changes made through the
	 * returned list change this node's children.
	 */
	private List childs;
	private String caption_id;
	private String caption;
	private String icon;
	private boolean isRelease;
	private String path;
	private String flag;
	private String count;
	private boolean isNewDownLoad;

	private String version;
	private String vehicleId;

	private String display;

	private String vw_key;
	
	private SlideView slideView;

	private String sortLetter;
	
	private String mActiveNote;
	
	/**
	 * icon and flag start as empty strings rather than null. On a fresh node getIcon returns ""
	 * and getFlag returns "" instead of its "0" fallback; that fallback applies only after
	 * setFlag(null).
	 */
	public Menu(){
		icon = "";
		flag = "";
	}
	
	public String getActiveNote(){
		return mActiveNote;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public String getCaption_id() {
		return caption_id;
	}
	
	public List getChilds() {
		return childs;
	}
	
	public String getCount() {
		return count;
	}

	public String getDisplay() {
		// A display value that was never set, or was set to null, reads as "true".
		return display == null?"true":display;
	}
	public String getFlag() {
		return flag == null?"0":flag;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public Menu getParent() {
		return parent;
	}
	
	public String getPath() {
		return path;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public String getVersion() {
		return version;
	}
	
	public String getVw_key()
	{
		// Null becomes "", so callers can compare or concatenate the result without a null check.
		return vw_key == null ? "" : vw_key;
	}
	
	public boolean isNewDownLoad() {
		return isNewDownLoad;
	}
	
	public boolean isRelease() {
		return isRelease;
	}
	
	public void setActiveNote(String activeNote){
		mActiveNote = activeNote;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public void setCaption_id(String caption_id) {
		this.caption_id = caption_id;
	}
	
	public void setChilds(List childs) {
		this.childs = childs;
	}
	
	public void setCount(String count) {
		this.count = count;
	}
	
	public void setDisplay(String display) {
		this.display = display;
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setNewDownLoad(boolean isNewDownLoad) {
		this.isNewDownLoad = isNewDownLoad;
	}
	
	public void setParent(Menu parent) {
		this.parent = parent;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	public void setRelease(boolean isRelease) {
		this.isRelease = isRelease;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setVw_key(String vw_key)
	{
		this.vw_key = vw_key;
	}
}
