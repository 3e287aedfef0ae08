/*
 * Describes one group of vehicles with name, caption, caption id, icon, path, count, type and
 * display strings. It also holds a list of VehicleInfoTable entries and two integer counters for
 * new loads and up loads. Fields have no defaults beyond Java's null and zero, and only getDisplay
 * substitutes a value.
 */
package com.fentelor.mds.xml.model;

import com.fentelor.mds.model.VehicleInfoTable;

import java.util.List;

public class VehicleGroup {
	
	private String name;
	private String caption;
	private String caption_id;
	private String icon;
	private String path;
	private String count;
	private String type;
	private List<VehicleInfoTable> listVehicleInfoTables;
	private String display;
	private int countNewLoad;
	private int countUpLoad;
	
	public String getCaption() {
		return caption;
	}
	public String getCaption_id() {
		return caption_id;
	}
	public String getCount() {
		return count;
	}

	public int getCountNewLoad() {
		return countNewLoad;
	}
	public int getCountUpLoad() {
		return countUpLoad;
	}
	
	public String getDisplay() {
		// An unset or null display reads as "false", the opposite default to Menu.getDisplay,
		// which yields "true".
		return display == null? "false":display;
	}
	
	public String getIcon() {
		return icon;
	}
	public List<VehicleInfoTable> getListVehicleInfoTables() {
		return listVehicleInfoTables;
	}
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}
	public String getType()
	{
		return type;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public void setCaption_id(String caption_id) {
		this.caption_id = caption_id;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	
	public void setCountNewLoad(int countNewLoad) {
		this.countNewLoad = countNewLoad;
	}
	public void setCountUpLoad(int countUpLoad) {
		this.countUpLoad = countUpLoad;
	}
	
	public void setDisplay(String display) {
		this.display = display;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * Takes an untyped List and stores that same reference in the typed field; element types are
	 * not checked here.
	 */
	public void setListVehicleInfoTables(List listVehicleInfoTables) {
		this.listVehicleInfoTables = listVehicleInfoTables;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String toString() {
		// Lists name, caption, icon, path, count, type, the vehicle list and both counters;
		// caption_id and display are not printed.
		return "VehicleGroup [name=" + name + ", caption=" + caption
				+ ", icon=" + icon + ", path=" + path + ", count=" + count
				+ ", type=" + type + ", listVehicleInfoTables="
				+ listVehicleInfoTables + ", countNewLoad=" + countNewLoad
				+ ", countUpLoad=" + countUpLoad + "]";
	}

}
