/*
 * Single step contract: execute works through the handler and queue and returns an int code.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;

import com.fentelor.mds.core.UIDataQueue;

public interface Function {

	public int execute (Handler theHandler,  UIDataQueue theDataQueue,Context context);
	
}
