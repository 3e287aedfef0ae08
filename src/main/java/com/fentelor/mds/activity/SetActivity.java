/*
 * Settings screen: its rows open the personal, device-information and about activities, and a
 * label shows the version text. initData sets the layout, title and back image, initView attaches
 * this activity as click listener to five rows, and onClick builds one intent and picks its target
 * from the clicked view's id.
 */
package com.fentelor.mds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.deviceinfo.majorDeviceInfoActivity;
import com.fentelor.mds.activity.personal.PersonalActivity;
import com.fentelor.mds.base.BaseActivity;

public class SetActivity extends BaseActivity {
	private TextView versionView;
	
	@Override
	public void initView() {
		findViewById(R.id.personal_inquery_layout).setOnClickListener(this);
		findViewById(R.id.system_message_layout).setOnClickListener(this);
		findViewById(R.id.cus_num_layout).setOnClickListener(this);
		findViewById(R.id.opinion_feedback_layout).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set);
		setClickListeners();
		setTitleText(getString(R.string.set_title));
		showLeftImage();
		setLeftImage(R.drawable.back_n);
		versionView = (TextView)findViewById(R.id.set_version);
		// The version shown is the fixed string resource, not read from the installed package.
		versionView.setText(getString(R.string.current_version));
	}

	@Override
	public void initEvent() {
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		//重新导航到指定的activity
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Rows without a case here, such as customer number and feedback, fall to default and
		// start nothing.
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.personal_inquery_layout:
			intent.setClass(this, PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.system_message_layout:
			intent.setClass(this,majorDeviceInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.about_layout:
			intent.setClass(this,AboutActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
