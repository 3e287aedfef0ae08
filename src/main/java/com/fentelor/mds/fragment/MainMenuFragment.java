/*
 * Side-menu fragment with a title bar and a list of menu items. createView inflates the layout,
 * lets xUtils inject the @ViewInject fields from it, and sets the title texts and icon. It also
 * registers this fragment as click listener for the items. initView adds the title_left layout,
 * and onClick either toggles MainActivity's menu or starts another activity.
 */
package com.fentelor.mds.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.AboutActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.deviceinfo.majorDeviceInfoActivity;
import com.fentelor.mds.activity.personal.PersonalActivity;
import com.fentelor.mds.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainMenuFragment extends BaseFragment {
	@ViewInject(R.id.title_name) private TextView titleView;
	@ViewInject(R.id.title_right) private ImageView iconView;
	@ViewInject(R.id.title_left) private LinearLayout homeLayout;
	private View rootView2;

	@Override
	public View createView(LayoutInflater inflater) {
		rootView2 = inflater.inflate(R.layout.fragment_mainmenu, null);
		// Injection has to happen before the lines below, since titleView and iconView are null
		// until ViewUtils.inject fills them from rootView2.
		ViewUtils.inject(this, this.rootView2);
		this.iconView.setVisibility(View.VISIBLE);
		this.iconView.setImageResource(R.drawable.bluetooth_conn_nor_selector);
		this.rootView2.findViewById(R.id.item_up_data).setOnClickListener(this);
		this.rootView2.findViewById(R.id.item_support_phone).setOnClickListener(this);
		this.rootView2.findViewById(R.id.item_capture_setting).setOnClickListener(this);
		this.rootView2.findViewById(R.id.item_update_software).setOnClickListener(this);
		this.rootView2.findViewById(R.id.item_about).setOnClickListener(this);
		((TextView)this.rootView2.findViewById(R.id.sub_title_name)).setText(getString(R.string.namedeth_002));
		this.titleView.setText(getString(R.string.title_textid));
		return this.rootView2;
	}

	@Override
	public void initData(Bundle bundle) {
		
	}

	@Override
	public void initView() {
		this.homeLayout.setOnClickListener(this);
	}

	@Override
	public boolean handleBackPressed() {
		// Returns false on every call, leaving back handling to whatever checks this result.
		return false;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent = new Intent();
		// Each started activity gets NEW_TASK and SINGLE_TOP, so a running instance at the top is
		// reused rather than stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		switch(view.getId()){
		case R.id.title_left:
			((MainActivity)getActivity()).toggleMenu();
			break;
		case R.id.item_up_data:
			intent.setClass(getActivity(), PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.item_support_phone:
			intent.setClass(getActivity(), majorDeviceInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.item_about:
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		}
	}
	

}
