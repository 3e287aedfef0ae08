/*
 * Asks the MDS list handler to run the auto-click function one second after a click.
 */
package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.view.View.OnClickListener;

class MDSListRefreshClickListener implements OnClickListener {
	final MDSListDlg dlg;
	MDSListRefreshClickListener(MDSListDlg dlg) { this.dlg = dlg; }

	@Override
	public void onClick(View v) {
		dlg.uiHandler.sendEmptyMessageDelayed(2, 1000);
	}
}
