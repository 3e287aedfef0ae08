/*
 * Lets the SwitchView cursor be dragged sideways. A press records the start x and the cursor's
 * current bounds. Each move shifts the cursor by the finger's travel, kept within the track edges,
 * and release hands over to calculateIscheck.
 */
package com.fentelor.mds.view;

import android.view.MotionEvent;
import android.view.View;

class SwitchTouchListener implements View.OnTouchListener {

	int lastX;

	final SwitchView switchView;

	SwitchTouchListener(SwitchView switchView) {
		this.switchView = switchView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记住当前横坐标
			lastX = (int) event.getRawX();
			switchView.cursor_left = v.getLeft();
			switchView.cursor_top = v.getTop();
			switchView.cursor_right = v.getRight();
			switchView.cursor_bottom = v.getBottom();
			break;

		case MotionEvent.ACTION_UP:
			// 判断拖到左边还是右边
			switchView.calculateIscheck();
			break;
		case MotionEvent.ACTION_MOVE:
			// 当前坐标
			int currentX = (int) event.getRawX();
			// 计算移动的距离
			int offset = currentX - lastX;
			switchView.cursor_left = v.getLeft() + offset;
			switchView.cursor_right = v.getRight() + offset;
			// 超出左边缘
			if (switchView.cursor_left <= switchView.bg_left + switchView.margin) {
				switchView.cursor_left = switchView.bg_left + switchView.margin;
				switchView.cursor_right = switchView.cursor_left + v.getWidth();
			}
			// 超出右边缘
			if (switchView.cursor_right >= switchView.bg_right - switchView.margin) {
				switchView.cursor_right = switchView.bg_right - switchView.margin;
				switchView.cursor_left = switchView.cursor_right - v.getWidth();
			}
			// 移动滑块到新位置
			v.layout(switchView.cursor_left, switchView.cursor_top, switchView.cursor_right,
					switchView.cursor_bottom);
			// 动态更新当前拖动横坐标
			lastX = (int) event.getRawX();
			break;
		}
		// Every event is consumed, so the move and release events keep arriving after the press.
		return true;
	}
}
