/*
 * Completes a SwitchView slide. It sets the cursor's final left and right coordinates, asks
 * SwitchHandler to lay the cursor out there after 5 ms, and toggles the checked state when the
 * slide changed it.
 */
package com.fentelor.mds.view;

import android.view.animation.Animation;

class SwitchAnimationListener implements Animation.AnimationListener {

	private final int offset;
	
	final SwitchView switchView;

	SwitchAnimationListener(SwitchView switchView, int offset) {
		this.switchView = switchView;
		this.offset = offset;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Flag 1 moves the cursor left by offset; any other flag snaps its right edge to bg_right
		// minus margin.
		if (switchView.currentFlag == 1) {
			switchView.cursor_left = switchView.cursor_left - offset;
			switchView.cursor_right = switchView.cursor_left
					+ switchView.iv_switch_cursor.getWidth();
		} else {
			switchView.cursor_right = switchView.bg_right - switchView.margin;
			switchView.cursor_left = switchView.cursor_right
					- switchView.iv_switch_cursor.getWidth();
		}
		// 发送消息，交给handler去动态调整
		switchView.mHandler.sendEmptyMessageDelayed(100, 5);

		// isChecked is flipped before the listener runs, so the listener receives the new value.
		if (switchView.checkedChange) {
			switchView.isChecked = !switchView.isChecked;
			if (switchView.onCheckedChangeListener != null)
				switchView.onCheckedChangeListener.onCheckedChanged(switchView.isChecked);
			// 改变开关两遍的文字颜色
			switchView.changeTextColor();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
