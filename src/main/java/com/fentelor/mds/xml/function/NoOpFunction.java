package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;

import com.fentelor.mds.core.UIDataQueue;

/**
 * A step that does nothing and always returns 0.
 */
public class NoOpFunction extends FunctionBase implements Function {

	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		return 0;
	}

}
