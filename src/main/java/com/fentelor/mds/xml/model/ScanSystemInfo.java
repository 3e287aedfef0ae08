/*
 * Carries five string attributes of one scanned system: name, state, coded state, event state and
 * path. Each starts as "", so a getter on a fresh object returns "" rather than null. The setters
 * store whatever they receive, including null, with no trimming or checks.
 */
package com.fentelor.mds.xml.model;

public class ScanSystemInfo {

	private String system_name = "";
	private String system_state = "";
	private String coded_state = "";
	private String event_state = "";
	private String system_path = "";
	
	public ScanSystemInfo() {
	}

	public String getCoded_state() {
		return coded_state;
	}

	public String getEvent_state() {
		return event_state;
	}

	public String getSystem_name() {
		return system_name;
	}

	public String getSystem_path() {
		return system_path;
	}

	public String getSystem_state() {
		return system_state;
	}

	public void setCoded_state(String coded_state) {
		this.coded_state = coded_state;
	}

	public void setEvent_state(String event_state) {
		this.event_state = event_state;
	}

	public void setSystem_name(String system_name) {
		this.system_name = system_name;
	}

	public void setSystem_path(String system_path) {
		this.system_path = system_path;
	}

	public void setSystem_state(String system_state) {
		this.system_state = system_state;
	}
	
	
}
