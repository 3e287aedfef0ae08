/*
 * Runs function units on the analyse service for messages from the MDS list dialog's click
 * listeners.
 */
package com.fentelor.mds.activity.diagnosis;

import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;

import java.util.List;

// what 0: runs a button's function unit, first moving the force-close unit to its last step;
// what 2: runs the auto-click function unit.
class MDSListHandler extends Handler {
	final MDSListDlg dlg;
	MDSListHandler(MDSListDlg dlg) { this.dlg = dlg; }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Debounce: a click at 600 ms after the last accepted one is dropped, and refreshFlag
			// stays false from ForceCloseClickListener.
			if ((System.currentTimeMillis() - dlg.lastTime) > 1000) {
				dlg.lastTime = System.currentTimeMillis();
				DiagnosisLogger.logDebug("==MDSListDlg", "---BTN-CLICK--S");
				// obj must be the two-item List<String> built by ForceCloseClickListener.
				String time = ((List<String>) msg.obj).get(1);
				DiagnosisLogger.logDebug("==MDSListDlg", "===CloseForce=" + time);
				if (time != null) {

					FunctionUnit forceCloseUnit = FunctionList.GetFunctionUnitById(time);
					DiagnosisLogger.logDebug("==MDSListDlg",
							"===Fsize=" + (forceCloseUnit.getSteps().size() - 1));
					// Moves the unit to its last step index: with 4 steps it is set to step 3.
					forceCloseUnit.setCurrentStep(forceCloseUnit.getSteps().size() - 1);
				}

				String id = ((List<String>) msg.obj).get(0);
				FunctionUnit u = FunctionList.GetFunctionUnitById(id);
				if (null != u) {
					dlg.analyseService.runFunction(u);
				}
				// Re-enables polling after the button's function has been started.
				dlg.refreshFlag = true;
			}
			break;
		case 2:
			// Posted by MDSListRefreshClickListener; this case has no 1000 ms debounce.
			FunctionUnit u = FunctionList.GetFunctionUnitById(dlg.autoClickId);
			if (null != u) {
				dlg.analyseService.runFunction(u);
			}
			break;
		}
	}
}
