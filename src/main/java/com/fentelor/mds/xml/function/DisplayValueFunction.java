/*
 * Posts the configured value to the UI in a one-element UIShowData with the step's type and label,
 * as handler message what=12, and returns 0 immediately.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.UIShowData;

import java.util.Vector;

public class DisplayValueFunction extends FunctionBase implements Function {

	/**
	 * Unlike the other display steps this field has no default, so an unset value is sent as a
	 * null element.
	 */
	private String value;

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
		msg.what = 12;
		msg.obj = data;
		theHandler.sendMessage(msg);
		return 0;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
