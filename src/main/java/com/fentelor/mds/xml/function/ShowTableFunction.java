/*
 * Posts a table description to the UI as handler message what=4 and returns 0 without waiting. It
 * carries the step's type and label, the configured row info, three values in order, and the title
 * leader, name and text taken from the data queue.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.UIShowData;

import java.util.List;
import java.util.Vector;

public class ShowTableFunction extends FunctionBase implements Function{
	private String valueOne = "";
	private String valueTwo = "";
	private String valueThree = "";
	private List rowInfo;
	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		Message msg;
		UIShowData data;
		Vector vVal;

		data = new UIShowData();
		
		data.setType(type);
		data.setLabel(label);

		data.setRowInfo(rowInfo);
		
		// Title leader, function id and vehicle info are read from the queue each time execute
		// runs, not when the step is configured.
		data.setTitleLeader(theDataQueue.getTitleLeader());
		
		vVal = new Vector();
		vVal.add(valueOne);
		vVal.add(valueTwo);
		vVal.add(valueThree);
		
		data.setVectorValue(vVal);
		data.setFunctionID(theDataQueue.getName());
		data.setVehicle_info(theDataQueue.getText());
		
		msg = Message.obtain();
		msg.what = 4;
		msg.obj = data;
		theHandler.sendMessage(msg);
		return 0;
	}
	public void setValueOne(String valueOne) {
		this.valueOne = valueOne;
	}
	public void setValueTwo(String valueTwo) {
		this.valueTwo = valueTwo;
	}
	public void setRowInfo(List rowInfo) {
		this.rowInfo = rowInfo;
	}
	public void setValueThree(String valueThree) {
		this.valueThree = valueThree;
	}

}
