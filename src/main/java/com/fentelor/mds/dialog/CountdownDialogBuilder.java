/*
 * Builds a one-button dialog that counts down seconds and, when the count runs out, answers the
 * pending analysis step with "OK" and dismisses itself. setRemainingSeconds and setServiceContext
 * must be called before create(). create() starts a java.util.Timer that fires once a second,
 * CountdownTimerTask moves each firing onto the UI thread through the Activity, and tick() updates
 * the label. The timer stops in tick() when the count expires, or in CountdownButtonListener when
 * the button is clicked.
 */
package com.fentelor.mds.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class CountdownDialogBuilder {
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left. When it is zero at create(), no label is set and no timer is started.
	 */
	private int remainingSeconds;
	Context context;
	private TextView countdownText;
	private String title = "";// 标题
	private String message = "";// 内容
	private String buttonText = "";// 按钮文字
	CountdownDialog dialog;
	DialogInterface.OnClickListener buttonListener;
	private View customView;
	/**
	 * Must be an AnalyseService, because tick() casts it to send the automatic reply.
	 */
	private Context serviceContext;
	/**
	 * Set once the automatic reply has been sent, so the reply goes out at most once.
	 */
	private boolean finished = false;
	private String detail = "";
	private boolean buttonsVisible = true;

	public CountdownDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Runs on the UI thread once per timer firing. The first firing is immediate, so a start of 5
	 * shows 5 in create(), then 4 at once, then 3, 2, 1 and 0 on the following seconds. The reply
	 * is sent on the next firing, when the count drops to -1.
	 */
	final void tick() {
		remainingSeconds--;
		if (remainingSeconds >= 0) {
			// The label uses the same format as create(): the localized "second" string, then the
			// number, then "S".
			String second = context.getResources().getString(R.string.second);
			second += String.format("%d", remainingSeconds);
			second += "S";
			countdownText.setText(second);
		} else {
			// This stops further firings. A firing already posted to the UI thread can still call
			// tick(), but the finished flag turns that call into a no-op.
			stopTimer();
			if (!finished) {
				// Countdown expired: answer the pending analysis step with "OK"
				UIReturnData analyseReturnData = new UIReturnData();
				Vector<String> valueList = new Vector<String>();
				valueList.add("OK");
				analyseReturnData.setVectorValue(valueList);
				((AnalyseService) serviceContext).getReturnDataHandler().handleReturnData(analyseReturnData);
				dialog.dismiss();
				finished = true;
			}
		}

	}

	/**
	 * Both parts are null-checked and then cleared, so calls from tick() and from the button
	 * listener after the first do nothing.
	 */
	final void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			// purge drops the cancelled tasks from the timer's queue.
			timer.purge();
			timer = null;
		}
	}

	public CountdownDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定Dialog的样式，具有自己Dialog样式
		dialog = new CountdownDialog(context, R.style.ContentDialog);
		View layout = inflater.inflate(R.layout.dialog_countdown, null);

		dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		NetworkUtils.setDialogSize(dialog, context, 0.66, 0.4);

		// A null text removes the button. Without a listener the button shows, but a click neither
		// stops the timer nor answers.
		if (buttonText != null) {
			((Button) layout.findViewById(R.id.message_btn)).setText(buttonText);
			if (buttonListener != null) {
				((Button) layout.findViewById(R.id.message_btn)).setOnClickListener(new CountdownButtonListener(this));
			}
		} else {
			layout.findViewById(R.id.message_btn).setVisibility(View.GONE);
		}

		if (message != null) {
			((TextView) layout.findViewById(R.id.message_text)).setText(message);
		} else if (customView != null) {
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).addView(customView,
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		}

		// countdownText is looked up only here, so tick() relies on create() having taken this
		// branch; the timer is started only inside it.
		if (remainingSeconds != 0) {
			String second = context.getResources().getString(R.string.second);
			second += String.format("%d", remainingSeconds);
			second += "S";
			countdownText = (TextView) layout.findViewById(R.id.countdown_second);
			countdownText.setText(second);

			timer = new Timer();
			timerTask = new CountdownTimerTask(this);
			// Delay 0 and period 1000 ms: the first firing happens right away, then one per second
			// on the timer thread.
			timer.schedule(timerTask, 0, 1000);
		}
		if (!buttonsVisible) {
			layout.findViewById(R.id.message_btn_layout).setVisibility(View.INVISIBLE);
			((Button) layout.findViewById(R.id.message_btn)).setVisibility(View.INVISIBLE);
		}
		dialog.setContentView(layout);
		return dialog;
	}

	public CountdownDialogBuilder setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	public CountdownDialogBuilder setPositiveButton(String buttonText, DialogInterface.OnClickListener listener) {
		this.buttonText = buttonText;
		this.buttonListener = listener;
		return this;
	}

	public CountdownDialogBuilder setButtonsVisible(boolean b) {
		this.buttonsVisible = b;
		return this;
	}

	public void setRemainingSeconds(int remainingSeconds) {
		this.remainingSeconds = remainingSeconds;
	}

	public void setServiceContext(Context serviceContext) {
		this.serviceContext = serviceContext;
	}

	public CountdownDialogBuilder setMessage(String message) {
		// Turns each CRLF pair into LF; a null message throws here.
		this.message = message.replace("\r\n", "\n");
		return this;
	}

	public CountdownDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

}
