/*
 * Holds one maintenance period row. It has an ID, a caption, a split string, two value and unit
 * pairs, a rate and a changed unit, all strings that start as "". It also holds a SlideView
 * reference, which stays null until set.
 */
package com.fentelor.mds.model;

import com.fentelor.mds.view.listview.SlideView;

public class MaintencePeriod {
	/**
	 * These fields have package access, so code in this package can change them without the
	 * setters.
	 */
	String ID = "";
	String caption = "";
	String split = "";
	String valueFirst = "";
	String unitFirst = "";
	String valueSecond = "";
	String unitSecond = "";
	String rate = "";
	String changedUnit = "";
	/**
	 * A view object is kept beside the row's data, so this record holds its SlideView for as long
	 * as the record lives.
	 */
	SlideView slideView;

	public String getCaption() {
		return caption;
	}

	public String getChangedUnit() {
		return changedUnit;
	}

	public String getID() {
		return ID;
	}

	public String getRate() {
		return rate;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public String getSplit() {
		return split;
	}

	public String getUnitFirst() {
		return unitFirst;
	}

	public String getUnitSecond() {
		return unitSecond;
	}

	public String getValueFirst() {
		return valueFirst;
	}

	public String getValueSecond() {
		return valueSecond;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setChangedUnit(String changedUnit) {
		this.changedUnit = changedUnit;
	}

	public void setID(String id) {
		ID = id;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public void setSplit(String split) {
		this.split = split;
	}

	public void setUnitFirst(String unitFirst) {
		this.unitFirst = unitFirst;
	}

	public void setUnitSecond(String unitSecond) {
		this.unitSecond = unitSecond;
	}

	public void setValueFirst(String valueFirst) {
		this.valueFirst = valueFirst;
	}

	public void setValueSecond(String valueSecond) {
		this.valueSecond = valueSecond;
	}

}
