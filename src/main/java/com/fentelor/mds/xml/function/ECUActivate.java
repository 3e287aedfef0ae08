/*
 * Serializable holder for an ECU's id, name and code strings, each defaulting to empty; only name
 * and code have getters, so the id can be set but not read back here.
 */
package com.fentelor.mds.xml.function;

import java.io.Serializable;

public class ECUActivate implements Serializable {
	private String ecuId = "";
	private String ecuName = "";
	private String ecuCode = "";
	
	public String getEcuName() {
		return ecuName;
	}
	public void setEcuId(String ecuId) {
		this.ecuId = ecuId;
	}
	public String getEcuCode() {
		return ecuCode;
	}
	public void setEcuName(String ecuName) {
		this.ecuName = ecuName;
	}
	public void setEcuCode(String ecuCode) {
		this.ecuCode = ecuCode;
	}
	
}
