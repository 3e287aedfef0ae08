/*
 * Posts two values to the UI as handler message what=10, in a UIShowData whose type is fixed at 1
 * rather than the step's own type. It returns 0 without waiting for any reply.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.UIShowData;

import java.util.Vector;

public class DisplayTwoValuesFunction extends FunctionBase implements Function {
	
	private String firstValue = "";
	private String secondValue = "";

	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		Message msg;
		UIShowData data;
		Vector vVal;

		data = new UIShowData();
		
		data.setType(1);
		data.setLabel(label);
		
		vVal = new Vector();
		// The receiver gets the first value at index 0 and the second at index 1.
		vVal.add(firstValue);
		vVal.add(secondValue);
		data.setVectorValue(vVal);
		
		msg = Message.obtain();
		msg.what = 10;
		msg.obj = data;
		theHandler.sendMessage(msg);
		return 0;
	}

	public void setFirstValue(String firstValue) {
		// Both setters trim whitespace but keep null, so an unset null value is sent as a null
		// element.
		this.firstValue = firstValue != null ? firstValue.trim() : firstValue;
	}

	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue != null ? secondValue.trim() : secondValue;
	}
}
