/*
 * Adds a raw list of choice items to the shared control properties.
 */
package com.fentelor.mds.xml.control;

import java.util.List;

public class ComboBoxCtrl extends CustomCtrl{
	private List items;

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
