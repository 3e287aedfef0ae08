/*
 * Serializable record of one table row: a label, a raw cell list, a height and a depth.
 */
package com.fentelor.mds.xml.control;

import java.io.Serializable;
import java.util.List;

public class RowInfo implements Serializable{
	
	private String label;
	
	private List cells;
	
	private int height = 0;
	private int depth = 0;
	
	public String getLabel() {
		return label;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Maps null to an empty string, so once set the label is never null; before any call it is
	 * still null.
	 */
	public void setLabel(String label) {
		if(label==null){
			label = "";
		}
		this.label = label ;
	}
	
	public void setCells(List cells) {
		this.cells = cells;
	}

	public List getCells() {
		return cells;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
	
}
