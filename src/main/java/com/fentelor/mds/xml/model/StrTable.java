/*
 * Pairs an id with two text variants, one Chinese and one English string, and can be serialized.
 * The constructor sets all three to "", so each getter returns "" until a setter replaces the
 * value.
 */
package com.fentelor.mds.xml.model;

import java.io.Serializable;

public class StrTable implements Serializable {


	private String strId;
	private String strChinese;
	private String strEnglish;

	public StrTable() {
		strId = "";
		strChinese = "";
		strEnglish = "";
	}

	public String getId() {
		return strId;
	}

	public String getStrChinese() {
		return strChinese;
	}

	public String getStrEnglish() {
		return strEnglish;
	}

	public void setId(String strId) {
		this.strId = strId;
	}

	public void setStrChinese(String strChinese) {
		this.strChinese = strChinese;
	}

	public void setStrEnglish(String strEnglish) {
		this.strEnglish = strEnglish;
	}
}
