/*
 * Name, type and value holder for one FunctionUnit parameter; name and value default to empty and
 * type to 0.
 */
package com.fentelor.mds.xml.function;

public class FunctionParam {
	protected int type;
	protected String name = "";
	protected String value = "";
	
	public String getName() {
		return name;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getType() {
		return type;
	}
}
