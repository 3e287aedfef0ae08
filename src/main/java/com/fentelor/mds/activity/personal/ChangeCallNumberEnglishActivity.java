/*
 * Changes the phone number on record without a verification code. It hides the code button and
 * code section of the shared change_call layout. initEvent loads the stored profile and pre-fills
 * the current number. submitChange checks the number and the stored login password, then sends the
 * new number with the stored company, email and address through ServiceNoRequestRunnable on a new
 * thread. The runnable reports back through this class's RequestCallback methods: onSuccess writes
 * the new number into the local user table and returns to PersonalActivity, while onError only
 * ends the loading state. UI changes go through ChangeCallNumberEnglishHandler.
 */
package com.fentelor.mds.activity.personal;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 修改手机号
 *
 */
public class ChangeCallNumberEnglishActivity extends BaseActivity implements RequestCallback {
	
	@ViewInject(R.id.call_input)		private EditText phoneInput;				//手机号输入框
	@ViewInject(R.id.verification_code_send)	private TextView sendCodeButton;	//发送验证码按钮						
	@ViewInject(R.id.verification_code_input)	private EditText passwordInput;	//登录密码输入框							
	@ViewInject(R.id.password_change_image)		private ImageView passwordToggle;
	@ViewInject(R.id.password_submit_layout)	private LinearLayout submitLayout;			//提交布局
	@ViewInject(R.id.verification_code_submit)	private Button submitButton;	//提交按钮
	@ViewInject(R.id.verification_code_general)	private LinearLayout hiddenLayout;	//使用正常布局时隐藏的布局
	
	/**
	 * Built in submitChange and handed to the runnable through setRequestUrl.
	 */
	private String requestParams;
	/**
	 * These values are loaded by initEvent from the last row of user_info_table, where null, empty
	 * and "null" all become an empty string. password is compared with the input; the others are
	 * resent or written back unchanged.
	 */
	private String password;
	private String telno;
	private String companyName;
	private String email;
	private String position;
	
	/**
	 * Codes sent to messageHandler: loadingMessageId before a request starts, and doneMessageId
	 * when either callback arrives.
	 */
	private final int loadingMessageId = 9997;
	private final int doneMessageId = 9998;

	@Override
	public void initView() {
		sendCodeButton.setOnClickListener(this);	
		passwordToggle.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this); 
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.change_call);
		ViewUtils.inject(this);	
		setClickListeners();
		setTitleText(getString(R.string.personal_submit_callnumber));
		showLeftImage();
		setLeftImage(R.drawable.jpt_back_btn);
		// Both are hidden here, and submitChange checks no code.
		sendCodeButton.setVisibility(View.GONE);
		hiddenLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 切换密码的显示与隐藏
	 */
	private boolean passwordVisible = false;
	/**
	 * passwordVisible being true means the field is masked now. Each call flips between masked and
	 * shown and swaps the toggle icon to match.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordToggle.setImageResource(R.drawable.change_show);
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordVisible = false;
		} else {
			passwordToggle.setImageResource(R.drawable.change_display);
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordVisible = true;
		}
	}
	
	/**
	 * 读取本地用户信息
	 */
	@Override
	public void initEvent() {
		// Runs once so the password starts masked.
		togglePasswordVisibility();
		try{
			DatabaseOperator db = DatabaseOperator.getInstance(context);
			List<Map<String, Object>> userList = db.queryTable("user_info_table");
			for (int i = 0; i < userList.size(); i++) {
				// Every row overwrites the fields, so the last row's values are kept.
				if(((Map<String, Object>) userList.get(i)).get("password") == null || ((Map<String, Object>) userList.get(i)).get("password").toString().equals("") || ((Map<String, Object>) userList.get(i)).get("password").toString().equals("null"))
					password = "";
				else
					password = ((Map<String, Object>) userList.get(i)).get("password").toString();
				if(((Map<String, Object>) userList.get(i)).get("tel") == null || ((Map<String, Object>) userList.get(i)).get("tel").toString().equals("") || ((Map<String, Object>) userList.get(i)).get("tel").toString().equals("null"))
					telno = "";
				else
					telno = ((Map<String, Object>) userList.get(i)).get("tel").toString();
				if(((Map<String, Object>) userList.get(i)).get("companyName") == null || ((Map<String, Object>) userList.get(i)).get("companyName").toString().equals("") || ((Map<String, Object>) userList.get(i)).get("companyName").toString().equals("null"))
					companyName = "";
				else
					companyName = ((Map<String, Object>) userList.get(i)).get("companyName").toString();
				if(((Map<String, Object>) userList.get(i)).get("email") == null || ((Map<String, Object>) userList.get(i)).get("email").toString().equals("") || ((Map<String, Object>) userList.get(i)).get("email").toString().equals("null"))
					email = "";
				else
					email = ((Map<String, Object>) userList.get(i)).get("email").toString();
				if(((Map<String, Object>) userList.get(i)).get("position") == null || ((Map<String, Object>) userList.get(i)).get("position").toString().equals("") || ((Map<String, Object>) userList.get(i)).get("position").toString().equals("null"))
					position = "";
				else
					position = ((Map<String, Object>) userList.get(i)).get("position").toString();
			}
		}catch(Exception e){}
	
		// Runs outside the try, so it still runs if the read failed. telno is then still null,
		// which TextView shows as empty text.
		phoneInput.setText(telno);
	}
	
	/**
	 * 使用Handler更新UI
	 */
	private Handler messageHandler = new ChangeCallNumberEnglishHandler(this);
	private ConfirmDialog dialog = null;
	
	/**
	 * 修改成功，更新本地数据库，返回个人信息页面
	 */
	public void onSuccess(){
		try{
			// The loading state is ended through messageHandler before the database work.
			messageHandler.sendEmptyMessage(doneMessageId);
			DatabaseOperator db = DatabaseOperator.getInstance(context);
			List<?> userList = db.queryTable("user_info_table");
			String userName = null;
			for (int i = 0; i < userList.size(); i++) {
				// The userName from the last row becomes the update key. A missing or "null" name
				// becomes an empty string.
				if(((Map<?, ?>) userList.get(i)).get("userName") == null || ((Map<?, ?>) userList.get(i)).get("userName").toString().equals("null"))
					userName = "";
				else
					userName = ((Map<?, ?>) userList.get(i)).get("userName").toString();
			}
			// Only tel takes a new value, the number from the input. companyName, email and
			// position get back what initEvent read.
			ContentValues values = new ContentValues();
			values.put("tel", phoneInput.getText().toString());
			values.put("companyName", companyName);
			values.put("email", email);
			values.put("position", position);
			// For example, with one row whose userName is u1, only that row changes, and then the
			// personal screen opens.
			db.update("user_info_table", values, "userName=?", new String[] { userName });
			openPersonalActivity();
		}catch(Exception e){}
	}
	
	public void onError(){
		// The only reaction to a failed request is ending the loading state. The input stays as
		// typed, so the user can submit again.
		messageHandler.sendEmptyMessage(doneMessageId);
	}
	
	/**
	 * 返回个人信息页面
	 */
	private void openPersonalActivity(){
		Intent intent = new Intent(ChangeCallNumberEnglishActivity.this, PersonalActivity.class);
		// 当Activty已在栈中存在时将被用作新任务处理，调用onNewIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and PersonalActivity is then opened
		// explicitly.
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
			case R.id.password_submit_layout:
			case R.id.verification_code_submit:
				submitChange();
				break;
			case R.id.password_change_image:
				togglePasswordVisibility();
				break;
			default:
				break;
		}
	}
	
	private void submitChange(){
		// Checks stop at the first failure: empty number, then NetworkUtils.isPhoneNumber, then
		// empty password, then a password that differs from the stored one.
		if(phoneInput.getText().toString().equals("")) Toast.makeText(this, getResources().getString(R.string.registered_phone_input), Toast.LENGTH_SHORT).show();
		else if(!NetworkUtils.isPhoneNumber(phoneInput.getText().toString())) Toast.makeText(this, getResources().getString(R.string.registered_phonenum_valid), Toast.LENGTH_SHORT).show(); 
		else if(passwordInput.getText().toString().equals("")) Toast.makeText(this, getResources().getString(R.string.personal_passwordInput), Toast.LENGTH_SHORT).show();
		else if(!passwordInput.getText().toString().equals(password)) Toast.makeText(this, getResources().getString(R.string.change_passwordinput_error), Toast.LENGTH_SHORT).show();
		else{
			messageHandler.sendEmptyMessage(loadingMessageId);
			// guid is read directly from the "shared_file" preferences and defaults to the text
			// "0" when absent.
			SharedPreferences sharedPreferences = getSharedPreferences("shared_file", MODE_PRIVATE);
			String guid = sharedPreferences.getString("guid", "0");
			// Company and address are URL-encoded; guid, telno and email are sent as they are.
			requestParams = "&customerno="+AppConfig.postalCode+"&guid="+guid+"&telno="+ phoneInput.getText().toString() + "&company=" + URLEncoder.encode(companyName) + "&email=" + email + "&address=" + URLEncoder.encode(position);
			// This activity implements RequestCallback, so the outcome of the request arrives in
			// onSuccess or onError here.
			ServiceNoRequestRunnable request = new ServiceNoRequestRunnable(this,this);
			request.setRequestUrl(requestParams);
			// Each valid submit starts a new thread, so repeated taps send repeated requests.
			new Thread(request).start();
		}
	}
}
