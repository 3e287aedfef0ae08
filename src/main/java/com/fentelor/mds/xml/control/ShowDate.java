/*
 * Control that carries a date held as a string, empty by default.
 */
package com.fentelor.mds.xml.control;

public class ShowDate extends CustomCtrl{
	private String date = "";

	public void setDate(String date) {
		this.date = date;
	}
}
