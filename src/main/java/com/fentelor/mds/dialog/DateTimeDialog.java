/*
 * Shows an AlertDialog with a date picker, with its time picker hidden, and writes the chosen date
 * into a TextView when the positive button is pressed. show() inflates the pickers, seeds them
 * from initialDateTime through initPickers, and registers this object as their change listener.
 * Each change recomputes dateText and the dialog title in onDateChanged, and ConfirmDateListener
 * copies dateText into the TextView on confirm.
 */
package com.fentelor.mds.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog dialog;
	private Activity activity;
	/**
	 * Expected in the form year年month月day日 hour:minute, which is what parseCalendar reads and what
	 * initPickers builds when it is empty.
	 */
	private String initialDateTime;
	/**
	 * Latest formatted date, read by ConfirmDateListener; it is null until show() first runs
	 * onDateChanged.
	 */
	String dateText;
	public DateTimeDialog(Activity activity, String initialDateTime) {
		this.activity = activity;
		this.initialDateTime = initialDateTime;
	}
	/**
	 * Cuts orgStr at one occurrence of sign: "index" picks the first occurrence and any other
	 * value the last; "front" returns the text before it and anything else the text after it.
	 * Returns an empty string when sign is absent. Only one character is skipped after the match,
	 * so sign should be a single character; for example "12:30" with ":" gives "12" for front and
	 * "30" for back.
	 */
	public static String splitAround(String orgStr, String sign, String firstSignOrLastSign, String frontOrBack) {
		int index = 0;
		if (firstSignOrLastSign.equalsIgnoreCase("index"))
			index = orgStr.indexOf(sign);
		else
			index = orgStr.lastIndexOf(sign);
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (index != -1)
				return orgStr.substring(0, index);
		} else {
			if (index != -1)
				return orgStr.substring(index + 1, orgStr.length());
		}
		return "";
	}
	/**
	 * Splits at 日 into date and time, then at 年 and 月, then at the colon. Each part is trimmed and
	 * parsed with Integer.valueOf, so a missing separator leaves an empty part and throws
	 * NumberFormatException. The month is reduced by one because Calendar months start at 0.
	 */
	private Calendar parseCalendar(String str) {
		Calendar c = Calendar.getInstance();
		String yearMonthDayStr=splitAround(str, "日", "index", "front");		
		String hourMinStr=splitAround(str, "日", "index", "back");
		String yearStr=splitAround(yearMonthDayStr, "年", "index", "front");
		String monthDayStr=splitAround(yearMonthDayStr, "年", "index", "back");
		String monthStr=splitAround(monthDayStr, "月", "index", "front");
		String dayStr=splitAround(monthDayStr, "月", "index", "back");
		String hour=splitAround(hourMinStr, ":", "index", "front");
		String min=splitAround(hourMinStr, ":", "index", "back");
		// Seconds and milliseconds keep the current time's values, because this set call covers
		// only year through minute.
		c.set(Integer.valueOf(yearStr.trim()), Integer.valueOf(monthStr.trim())-1,
				Integer.valueOf(dayStr.trim()),
				Integer.valueOf(hour.trim()),
				Integer.valueOf(min.trim()));
		return c;
	}
	public AlertDialog show(final TextView textView) {

		final LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(com.fentelor.mds.R.layout.date_time, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(com.fentelor.mds.R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(com.fentelor.mds.R.id.timepicker);
		// Hidden, but it is still initialised and read by onDateChanged.
		timePicker.setVisibility(View.GONE);
		initPickers(datePicker, timePicker);
		timePicker.setIs24HourView(true);// 默认是false,设为ture之后将全是24小时的显示
		timePicker.setOnTimeChangedListener(this);
		// The title starts as initialDateTime and is replaced by onDateChanged right after.
		dialog = new AlertDialog.Builder(activity) .setTitle(initialDateTime).setView(dateTimeLayout)
				.setPositiveButton("设置", new ConfirmDateListener(this, textView))
				.setNegativeButton("取消", new CancelDateListener(this)).show();
		// Must run after dialog is assigned, because onDateChanged sets its title; the arguments
		// are ignored since the pickers are read directly.
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}
	/*** 初始化时间选择器 */
	public void initPickers(DatePicker datePicker, TimePicker timePicker) {
		Calendar c = Calendar.getInstance();
		// For null or empty text the current time is used, and initialDateTime is rebuilt in the
		// same 年/月/日 form so it can serve as the title. Minutes are not zero-padded, so five past
		// two becomes "14:5", which still parses back.
		if (initialDateTime != null && !"".equals(initialDateTime)) {

			c = parseCalendar(initialDateTime);
		}else {
			initialDateTime = c.get(Calendar.YEAR) + "" + "年" + (c.get(Calendar.MONTH) + 1) + "月"
					+ c.get(Calendar.DAY_OF_MONTH) + "日" + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		}
		// Passing this as the listener makes every date change call onDateChanged.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Reads the pickers instead of the parameters, so onTimeChanged and show() can pass zeros.
		Calendar c = Calendar.getInstance();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker
				.getCurrentMinute());
		// Only the date is formatted, with month and day zero-padded (month index 2 becomes "03");
		// the hour and minute set on the Calendar do not appear.
		dateText = new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
		dialog.setTitle(dateText);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}



}
