/*
 * Pairs a DataStreamSelectDlg with an empty raw list of items.
 */
package com.fentelor.mds.activity.diagnosis;

import java.util.ArrayList;

public class DataStreamSelectModel {
	final DataStreamSelectDlg dlg;
	ArrayList items;

	public DataStreamSelectModel(DataStreamSelectDlg dlg) {
		this.dlg = dlg;
		this.items = new ArrayList();
	}
}
