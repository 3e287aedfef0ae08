/*
 * Turns list item clicks into check toggles on the dialog's tree adapter, then redraws the list.
 */
package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fentelor.mds.model.TreeNode;

// Toggles the checked state of a leaf node in the data stream tree.
class DataStreamItemClickListener implements OnItemClickListener {
	final DataStreamSelectDlg dlg;

	DataStreamItemClickListener(DataStreamSelectDlg dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeNode treenode = (TreeNode) dlg.treeAdapter.getItem(position);
		// Clicks on nodes with children are ignored; only leaf rows flip their check state.
		if (!treenode.getHasChild()) {
			if (treenode.getChildInfo().isbChecked()) {
				dlg.treeAdapter.setChildChecked(position, false);
			} else {
				dlg.treeAdapter.setChildChecked(position, true);
			}
			// The redraw runs only after a toggle, so clicks on parent nodes cause no refresh.
			dlg.treeAdapter.notifyDataSetChanged();
		}
	}
}
