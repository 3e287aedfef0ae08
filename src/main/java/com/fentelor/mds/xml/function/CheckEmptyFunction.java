/*
 * Reports through the handler whether the configured value is empty, posting message what=2 with
 * arg1 set to 1 for an empty or null value and 0 otherwise; execute itself always returns 0.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;

public class CheckEmptyFunction extends FunctionBase implements Function {
	
	private String value = "";

	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		int nReturn = 0;
		
		if( "".equals(value) ||value == null ){
			nReturn = 1;
		}
		else{
			if(value == "")
			{
				nReturn = 2;
			}
		}
		
		Message msg;
		msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = nReturn;
		theHandler.sendMessage(msg);
		return 0;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
