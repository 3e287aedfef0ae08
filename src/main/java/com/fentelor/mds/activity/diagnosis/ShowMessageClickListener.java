/*
 * On click, shows a short toast built from a string resource plus the stored message, then opens
 * an ImageDialog with the message as its name.
 */
package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog.ImageDialog;

class ShowMessageClickListener implements OnClickListener {
	final MDSListDlg dlg;
	private final String message;

	ShowMessageClickListener(MDSListDlg dlg, String message) {
		this.dlg = dlg;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// The message is appended directly after the resource text, with no separator added.
		Toast.makeText(dlg, dlg.getString(R.string.str_VIN_image_position) + message,
				Toast.LENGTH_SHORT).show();
		String name = message;
		ImageDialog infoDlg = new ImageDialog(dlg, name);
		infoDlg.show3();
	}
}
