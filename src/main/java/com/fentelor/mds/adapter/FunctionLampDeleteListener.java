/*
 * Click handler that reads the row position from the clicked view's tag, which must be an Integer,
 * and passes it to the adapter's deleteInterface when one is set.
 */
package com.fentelor.mds.adapter;

import android.view.View;

class FunctionLampDeleteListener implements View.OnClickListener {
	final FunctionLampZeroAdapter adapter;

	FunctionLampDeleteListener(FunctionLampZeroAdapter _adapter) {
		adapter = _adapter;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		if (adapter.deleteInterface != null) {
			adapter.deleteInterface.onDelete(position);
		}
	}
}
