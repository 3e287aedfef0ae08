package com.fentelor.mds.activity.diagnosis;

import android.view.MotionEvent;
import android.view.View;

/**
 * 数据流画波形触摸类
 */
class DataStreamTouchListener implements View.OnTouchListener {
	final ShowDataStreamDataDlg owner;

	DataStreamTouchListener(ShowDataStreamDataDlg owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both down and up set touched; up opens the waves. Returning false lets the view still handle the event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.touched = true;
			break;
		case MotionEvent.ACTION_UP:
			owner.touched = true;
			// A tap on the values draws them as waves: the streams shown, read by the same unit.
			java.util.ArrayList<String> ids = new java.util.ArrayList<String>();
			for (Object o : owner.dataStreamInfos) {
				String id = ((com.fentelor.mds.model.DataStreamInfo) o).getStrID();
				if (!id.equals("title") && !id.equals("group")) {
					ids.add(id);
				}
			}
			owner.startActivity(new android.content.Intent(owner, ShowDataStreamWaveDlg.class)
					.putExtras(owner.getIntent()).putStringArrayListExtra("DataStream", ids));
			break;
		default:
			break;
		}
		return false;
	}
}
