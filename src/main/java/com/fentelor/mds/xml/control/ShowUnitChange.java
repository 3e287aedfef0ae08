/*
 * Control pairing a title with a UnitChange object; the title defaults to empty, while unitChange
 * stays null until set.
 */
package com.fentelor.mds.xml.control;

public class ShowUnitChange extends CustomCtrl{
	private UnitChange unitChange;
	
	private String title = "";

	public UnitChange getUnitChange() {
		return unitChange;
	}

	public void setUnitChange(UnitChange unitChange) {
		this.unitChange = unitChange;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
}
