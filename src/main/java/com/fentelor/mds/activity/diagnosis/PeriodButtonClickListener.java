/*
 * Handles the three controls of the maintenance-period input dialog, acting on the
 * ShowMaintencePeriod reached through the item listener. The bind control swaps the helper's two
 * texts and flips bound, exit dismisses the dialog, and submit checks both inputs, appends a new
 * period and refreshes the list.
 */
package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.model.MaintencePeriod;

/**
 * 弹出对话框中的确定,取消,绑定/解绑监听类
 * 
 */
class PeriodButtonClickListener implements View.OnClickListener {
	final PeriodItemClickListener parent;

	PeriodButtonClickListener(PeriodItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_bottom_input:
			// Each press reverses both the pair of texts and the flag, so two presses restore the
			// first state.
			if (parent.period.bound) {
				parent.period.dataHelper.setTexts(parent.period.getString(R.string.str_bind), parent.period.getString(R.string.str_unbind));
				parent.period.bound = false;
			} else {
				parent.period.dataHelper.setTexts(parent.period.getString(R.string.str_unbind), parent.period.getString(R.string.str_bind));
				parent.period.bound = true;
			}
			break;
		case R.id.btn_item_exit:
			InputDialog.dismissDialog();
			break;
		case R.id.btn_input_submit:
			// An empty input stops the submit with a toast and leaves the dialog open.
			if ("".equals(parent.period.dataHelper.getFirstInput())) {
				Toast.makeText(parent.period.getApplicationContext(), parent.period.getString(R.string.toast_input_unit_first), Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(parent.period.dataHelper.getSecondInput())) {
				Toast.makeText(parent.period.getApplicationContext(), parent.period.getString(R.string.toast_input_unit_second), Toast.LENGTH_SHORT).show();
				return;
			}
			MaintencePeriod addperiod = new MaintencePeriod();
			addperiod.setCaption(parent.period.getString(R.string.str_other_period));
			addperiod.setSplit("/");
			// The units come from the helper's title and value; the two numbers come from its
			// inputs.
			addperiod.setUnitFirst(parent.period.dataHelper.getTitle());
			addperiod.setUnitSecond(parent.period.dataHelper.getValue());
			addperiod.setValueFirst(parent.period.dataHelper.getFirstInput());
			addperiod.setValueSecond(parent.period.dataHelper.getSecondInput());
			// Appending puts the new period last, at index periods.size() - 1, which the next step
			// uses as its check-map key; with 3 periods already present it gets index 3.
			parent.period.periods.add(addperiod);
			// 为即将新增加的一条数据记录选中状态
			parent.period.adapter.addCheckMap(parent.period.periods.size() - 1, false);
			parent.period.adapter.notifyDataSetChanged();
			InputDialog.dismissDialog();
			break;
		}
	}
}
