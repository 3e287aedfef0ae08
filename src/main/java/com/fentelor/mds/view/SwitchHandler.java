/*
 * Handler that, on message 100, lays the SwitchView cursor out at the left, top, right and bottom
 * values stored on the view; other messages are ignored.
 */
package com.fentelor.mds.view;

import android.os.Handler;
import android.os.Message;

class SwitchHandler extends Handler {
	final SwitchView switchView;

	SwitchHandler(SwitchView switchView) {
		this.switchView = switchView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// 调整最终位置
			switchView.iv_switch_cursor.layout(switchView.cursor_left, switchView.cursor_top,
					switchView.cursor_right, switchView.cursor_bottom);
			break;
		}
	}
}
