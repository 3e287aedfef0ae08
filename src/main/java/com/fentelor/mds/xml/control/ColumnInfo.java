/*
 * Serializable record of one table column: its index, width, span and a raw list of cells.
 */
package com.fentelor.mds.xml.control;

import java.io.Serializable;
import java.util.List;

public class ColumnInfo implements Serializable{
	
	private  Integer index;
	
	private  Integer width;
	
	/**
	 * Untyped list whose element type is not fixed here; it, like the Integer fields, stays null
	 * until set.
	 */
	private List cells;
	
	private  Integer span;
	
	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	
	public void setCells(List cells) {
		this.cells = cells;
	}

	public List getCells() {
		return cells;
	} 
	public void setWidth(Integer width) {
		this.width = width;
	}

	public void setSpan(Integer span) {
		this.span = span;
	}
	
}
