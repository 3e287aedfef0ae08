/*
 * Reads a button control's action and force-close unit id, registers the action with
 * ProtocolBtnStatus, and posts both ids to the dialog's handler as a what-0 message.
 */
package com.fentelor.mds.activity.diagnosis;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.ProtocolBtnStatus;
import com.fentelor.mds.xml.control.ButtonCtrl;
import com.fentelor.mds.xml.control.CustomCtrl;

import java.util.ArrayList;
import java.util.List;

// Posts the button's action and force-close unit to the handler.
class ForceCloseClickListener implements OnClickListener {
	final MDSListDlg dlg;
	private final CustomCtrl ctrl;

	ForceCloseClickListener(MDSListDlg dlg, CustomCtrl ctrl) {
		this.dlg = dlg;
		this.ctrl = ctrl;
	}

	@Override
	public void onClick(View v) {
		// Clearing refreshFlag makes the poll task skip reads until MDSListHandler sets it back
		// after running the function.
		dlg.refreshFlag = false;
		String action = ((ButtonCtrl) ctrl).getAction();
		ProtocolBtnStatus.getInstance().addBtn2(action);
		String time = ((ButtonCtrl) ctrl).getValue();
		DiagnosisLogger.logDebug("==MDSListDlg", "===ForceClose=" + time);
		// The order matters: MDSListHandler reads the action id at index 0 and the force-close
		// unit id at index 1.
		List<String> uiEvent = new ArrayList<String>();
		uiEvent.add(action);
		uiEvent.add(time);
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = uiEvent;
		// A 100 ms delay; a message that arrives within 1000 ms of the last accepted one is
		// dropped by the handler.
		dlg.uiHandler.sendMessageDelayed(msg, 100);
	}
}
