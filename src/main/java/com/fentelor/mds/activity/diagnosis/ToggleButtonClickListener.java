/*
 * Flips the dialog's unit mode for a control and writes the converted value back. multiplyMode
 * true sets the button to the unit symbol and then clears the mode; false sets it to the ratio and
 * then sets the mode.
 */
package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.control.CustomCtrl;
import com.fentelor.mds.xml.control.ShowUnitChange;

// Switches the displayed unit and converts the control's value.
class ToggleButtonClickListener implements OnClickListener {
	final MDSListDlg dlg;
	private final String text;
	private final Button button;
	private final CustomCtrl ctrl;

	ToggleButtonClickListener(MDSListDlg dlg, String text, Button button, CustomCtrl ctrl) {
		this.dlg = dlg;
		this.text = text;
		this.button = button;
		this.ctrl = ctrl;
	}

	@Override
	public void onClick(View v) {
		String valueText = dlg.getCtrlText(text);
		// The returned value is not used; only the call is made.
		dlg.getCtrlValue(dlg.unitCtrlId);
		if (dlg.multiplyMode) {
			// The label changes even when the value is rejected, but the mode only flips on
			// digits-only input, so after a rejected value the label and the mode no longer match.
			button.setText(((ShowUnitChange) ctrl).getUnitChange().getSymbol());
			if (ProtocolUtil.isDigitsOnly(valueText)) {
				int result = 0;
				// An empty value writes 0 without calling convertValue.
				if (!valueText.equals("")) {
					result = dlg.convertValue(valueText);
				}
				dlg.multiplyMode = false;
				dlg.setCtrlValue(text, String.valueOf(result));
			} else {
				Toast.makeText(dlg, dlg.getString(R.string.str_input_digital),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			button.setText(((ShowUnitChange) ctrl).getUnitChange().getRatio());
			// This branch differs from the one above only in the label it sets and the mode it
			// leaves.
			if (ProtocolUtil.isDigitsOnly(valueText)) {
				int result = 0;
				if (!valueText.equals("")) {
					result = dlg.convertValue(valueText);
				}
				dlg.multiplyMode = true;
				dlg.setCtrlValue(text, String.valueOf(result));
			} else {
				Toast.makeText(dlg, dlg.getString(R.string.str_input_digital),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
