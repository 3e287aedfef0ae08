/*
 * Formats the current time as a string and passes it with the dialog to a DateTimeDialog shown
 * against the stored text view.
 */
package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fentelor.mds.dialog.DateTimeDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

// Opens a date/time dialog for the text view, starting at the current time.
class DateStampClickListener implements OnClickListener {
	final MDSListDlg dlg;
	private final TextView view;

	DateStampClickListener(MDSListDlg dlg, TextView view) {
		this.dlg = dlg;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		long stamp = System.currentTimeMillis();
		// The pattern puts year, month and day with CJK unit characters, then a 24-hour HH:mm
		// time, in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
		Date date = new Date(stamp);
		String time = sdf.format(date);
		DateTimeDialog dialog = new DateTimeDialog(dlg, time);
		dialog.show(view);
	}
}
