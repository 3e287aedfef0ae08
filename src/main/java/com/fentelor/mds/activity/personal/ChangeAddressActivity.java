/*
 * Lets the user edit the stored address and submit it to the server. initEvent loads the profile
 * from the local user_info_table and pre-fills the input with the position column, which holds the
 * address. submitAddress validates the input, posts a loading message, and runs
 * ServiceNoRequestRunnable on a new thread with this activity as its RequestCallback. onSuccess
 * then writes the new address into the local row keyed by userName and returns to
 * PersonalActivity. onError only ends the loading state. UI changes go through AddressHandler.
 */
package com.fentelor.mds.activity.personal;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 修改地址
 *
 */
public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener, RequestCallback{
	
	@ViewInject(R.id.address_input)		private EditText addressInput;			//地址输入框								
	@ViewInject(R.id.address_submit_layout)		private LinearLayout submitLayout;			//提交布局
	@ViewInject(R.id.personal_address_submit)	private Button submitButton;				//提交按钮
	
	String tag = this.getClass().getSimpleName();
	/**
	 * Profile values read from the local table. They are resent unchanged alongside the new
	 * address.
	 */
	private String telephone;
	private String companyName;
	private String email;
	private String position;
	
	private String requestParams;
	/**
	 * Codes sent to messageHandler: loadingMessageId just before a request starts, and
	 * doneMessageId when either callback arrives.
	 */
	private final int loadingMessageId = 9997;
	private final int doneMessageId = 9998;

	@Override
	public void initView() {
		submitLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.change_address);				//布局
		// Must follow setContentView, since the annotated fields are looked up in this layout.
		ViewUtils.inject(this);								//开启注解依赖
		setClickListeners();
		setTitleText(getString(R.string.personal_submit_address));
		showLeftImage();
		setLeftImage(R.drawable.jpt_back_btn);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initEvent() {
		try{
			DatabaseOperator db = DatabaseOperator.getInstance(context);
			List<Map<String, Object>> userList = db.queryTable("user_info_table");
			// Every row is visited and each one overwrites the fields, so with several rows the
			// last row wins. A missing value or the literal text "null" becomes an empty string.
			for (int i = 0; i < userList.size(); i++) {
				if(((Map<String, Object>) userList.get(i)).get("tel") == null || ((Map<String, Object>) userList.get(i)).get("tel").toString().equals("null"))
					telephone = "";
				else
					telephone = ((Map<String, Object>) userList.get(i)).get("tel").toString();
				if(((Map<String, Object>) userList.get(i)).get("companyName") == null || ((Map<String, Object>) userList.get(i)).get("companyName").toString().equals("null"))
					companyName = "";
				else
					companyName = ((Map<String, Object>) userList.get(i)).get("companyName").toString();
				if(((Map<String, Object>) userList.get(i)).get("email") == null || ((Map<String, Object>) userList.get(i)).get("email").toString().equals("null"))
					email = "";
				else
					email = ((Map<String, Object>) userList.get(i)).get("email").toString();
				if(((Map<String, Object>) userList.get(i)).get("position") == null || ((Map<String, Object>) userList.get(i)).get("position").toString().equals("null"))
					position = "";
				else
					position = ((Map<String, Object>) userList.get(i)).get("position").toString();
			}
			// The address lives in the position column, so that value pre-fills the input.
			addressInput.setText(position);
		}catch(Exception e){}
	}
	
	/**
	 * 使用Handler更新UI
	 */
	private Handler messageHandler = new AddressHandler(this);
	
	/**
	 * 返回个人信息页面
	 */
	private void openPersonalActivity(){
		Intent intent = new Intent(ChangeAddressActivity.this, PersonalActivity.class);
		// 当Activty已在栈中存在时将被用作新任务处理，调用onNewIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 把新的地址更新至数据库
	 */
	public void onSuccess() {
		try{
			// The loading state is ended through messageHandler rather than by touching views
			// here.
			messageHandler.sendEmptyMessage(doneMessageId);
			DatabaseOperator db = DatabaseOperator.getInstance(context);
			List<?> userList = db.queryTable("user_info_table");
			String userName = null;
			// The userName from the last row becomes the update key. A missing or "null" name
			// turns into an empty string, which then matches only rows whose userName is empty.
			for (int i = 0; i < userList.size(); i++) {
				if(((Map<?, ?>) userList.get(i)).get("userName") == null || ((Map<?, ?>) userList.get(i)).get("userName").toString().equals("null"))
					userName = "";
				else
					userName = ((Map<?, ?>) userList.get(i)).get("userName").toString();
				if(((Map<?, ?>) userList.get(i)).get("tel") == null || ((Map<?, ?>) userList.get(i)).get("tel").toString().equals("null"))
					telephone = "";
				else
					telephone = ((Map<?, ?>) userList.get(i)).get("tel").toString();
				if(((Map<?, ?>) userList.get(i)).get("companyName") == null || ((Map<?, ?>) userList.get(i)).get("companyName").toString().equals("null"))
					companyName = "";
				else
					companyName = ((Map<?, ?>) userList.get(i)).get("companyName").toString();
				if(((Map<?, ?>) userList.get(i)).get("email") == null || ((Map<?, ?>) userList.get(i)).get("email").toString().equals("null"))
					email = "";
				else
					email = ((Map<?, ?>) userList.get(i)).get("email").toString();
			}
			
			// tel, companyName and email are written back as they were read. Only position takes
			// the new address from the input.
			ContentValues values = new ContentValues();
			values.put("tel", telephone);
			values.put("companyName", companyName);
			values.put("email", email);
			values.put("position", addressInput.getText().toString());
			
			// For example, with one row whose userName is u1, only that row's four columns are
			// rewritten, and then the personal screen opens.
			db.update("user_info_table", values, "userName=?", new String[] { userName });
			openPersonalActivity();
		}catch(Exception e){}
	}
	
	/**
	 * 修改地址失败，关闭加载提示
	 */
	public void onError() {
		messageHandler.sendEmptyMessage(doneMessageId);
	}
	
	/**
	 * 检查新地址合法性，调用接口，提交新的地址
	 */
	private void submitAddress(){
		// Checks stop at the first failure: empty input, then special characters as ProtocolUtil
		// judges them, then a network type of 0. Each failure shows a toast and sends no request.
		if(addressInput.getText().toString().equals("")) Toast.makeText(ChangeAddressActivity.this, getResources().getString(R.string.personal_addressinput), Toast.LENGTH_SHORT).show();
		else if(ProtocolUtil.containsSpecialChar(addressInput.getText().toString())) Toast.makeText(ChangeAddressActivity.this, getResources().getString(R.string.personal_addressinput_specialchar), Toast.LENGTH_SHORT).show();
		else if(NetworkUtils.getNetworkType(context) == 0) Toast.makeText(context, getResources().getString(R.string.registered_eight), Toast.LENGTH_SHORT).show();
		else{
			messageHandler.sendEmptyMessage(loadingMessageId);
			final String guid = prefs.getGuid();
			// Only company and address are URL-encoded; guid, telno and email go in as they are.
			// For example, the address "A B" becomes address=A+B.
			requestParams = "&customerno="+AppConfig.postalCode+"&guid="+guid+"&telno="+ telephone + "&company=" + URLEncoder.encode(companyName) + "&email=" + email + "&address=" + URLEncoder.encode(addressInput.getText().toString());

			// This activity implements RequestCallback and is handed to the runnable, so onSuccess
			// and onError here are the callback's methods.
			ServiceNoRequestRunnable request = new ServiceNoRequestRunnable(this,this);
			request.setRequestUrl(requestParams);
			// Each valid submit starts a new thread, so tapping submit twice sends two requests.
			new Thread(request).start();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and PersonalActivity is then opened explicitly
		// as well.
		super.onBackPressed();
		openPersonalActivity();
	}
	
	/**
	 * 监听器，检测用户进行的操作
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			/**
			 * 返回
			 */
			case R.id.ivTitleLeft:
				openPersonalActivity();
				break;
			/**
			 * 调用接口，进行修改地址的操作
			 */
			case R.id.address_submit_layout:
			// Tapping the layout and tapping the button both submit.
			case R.id.personal_address_submit:
				submitAddress();
				break;
			default:
				break;
		}
	}
}
