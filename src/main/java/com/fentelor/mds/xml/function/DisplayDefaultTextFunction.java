/*
 * Posts the configured value to the UI as a one-element UIShowData tagged with the step's type and
 * label, using handler message what=9. It returns 0 at once without waiting for a reply.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.UIShowData;

import java.util.Vector;

public class DisplayDefaultTextFunction extends FunctionBase implements Function{
	
	/**
	 * Sent as is; the setter does no trimming or null replacement.
	 */
	private String value = "";

	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		Message msg;
		UIShowData data;
		Vector vVal;

		data = new UIShowData();
		data.setType(type);
		data.setLabel(label);
		vVal = new Vector();
		vVal.add(value);
		data.setVectorValue(vVal);
		
		msg = Message.obtain();
		msg.what = 9;
		msg.obj = data;
		theHandler.sendMessage(msg);
		return 0;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
