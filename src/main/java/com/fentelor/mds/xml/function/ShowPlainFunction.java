/*
 * Posts only the step's type and label, with no values, to the UI as handler message what=13 and
 * returns 0 without waiting for a reply.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.UIShowData;

public class ShowPlainFunction extends FunctionBase implements Function {
	
	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		Message msg;
		UIShowData data;

		data = new UIShowData();
		data.setType(type);
		data.setLabel(label);
			
		msg = Message.obtain();
		msg.what = 13;
		msg.obj = data;
		theHandler.sendMessage(msg);
		return 0;
	}
}
