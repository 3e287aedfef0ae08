/*
 * Device-binding screen: the user types or scans a 12-character device serial and enters a
 * 4-character verification code, and a valid pair is sent by starting VciListThread with postData.
 * The RELATE_DEVICE extra, read into relateType by onSuccess, selects the mode. Mode 3 sets
 * AppConfig.currentUser from the Username/Password extras, and mode 5 loads a comma-separated list
 * of serials already bound. Modes 4, 5 and 6 first reconcile the firstbind column of
 * user_info_table with prefs.getBindState(). relateType also sets the title and decides where back
 * navigation leads, and onError and showHintDialog share the dialog field.
 */
package com.fentelor.mds.activity.register;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.deviceinfo.majorDeviceInfoActivity;
import com.fentelor.mds.activity.function.MipcaActivityCapture;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.User;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.register_vci)
	private ImageView scanButton;

	@ViewInject(R.id.register_VciHelp)
	private Button helpButton;

	@ViewInject(R.id.register_next_layout)
	private LinearLayout nextLayout;

	@ViewInject(R.id.register_deviceID)
	private EditText deviceCodeInput;

	@ViewInject(R.id.register_Vcicode)
	private EditText verifyCodeInput;

	@ViewInject(R.id.register_reminder)
	private TextView hintText;

	/**
	 * Query string built by submitDevice right before VciListThread starts; it begins with "&".
	 */
	String postData;
	/**
	 * Holds "true" or "false" once reconciled in onClick; getFirstBind can also return "NoField",
	 * answered by adding the column, or "NullField", answered by writing a value.
	 */
	String firstBindFlag;
	String logTag = "==RegisterActivity";
	ConfirmDialog dialog = null;
	/**
	 * Comma-separated serials from the "device" extra, read only in mode 5 to refuse a serial
	 * already in the list.
	 */
	private String deviceList = "";
	/**
	 * Mode from the RELATE_DEVICE extra; it stays 0 if onSuccess cannot read it, and then the next
	 * and back branches in onClick take no action.
	 */
	int relateType;
	/**
	 * Set by submitDevice from its masterstatus argument.
	 */
	boolean masterFlag = false;
	List<Map> items = new ArrayList<Map>();

	Handler handler = new RegisterHandler(this);

	@Override
	public void initView() {
		nextLayout.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Request code 201 is the scan started by the register_vci button. With RESULT_OK, data
		// must be non-null. A result whose length is not 12 shows vci_scan_error, and the break
		// leaves the switch without filling the field.
		case 201:
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("result");

				if (result != null)
				{
					if (result.length() != 12) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.vci_scan_error), Toast.LENGTH_SHORT).show();
						break;
					}

					deviceCodeInput.setText(result);

				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The layout must be set before ViewUtils.inject, which fills the @ViewInject fields from
		// it.
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		setClickListeners();

		showRightText();
		setRightText(getString(R.string.back));

	}

	@Override
	public void initEvent() {
		// Runs after initData, so hintText is injected. It sets relateType, which every later
		// branch reads.
		onSuccess();
	}

	/**
	 * masterFlag is set before any check, so it changes even when validation then fails. Checks
	 * run in order: serial of exactly 12 characters, code of exactly 4, and in mode 5 a serial not
	 * already listed. For example, deviceList "AAAAAAAAAAAA,BBBBBBBBBBBB" with serial
	 * "BBBBBBBBBBBB" shows vci_device_is_bind_inself and returns before anything is sent.
	 */
	private void submitDevice(String masterstatus) {

		if (masterstatus.equals("1")) {
			masterFlag = true;
		} else {
			masterFlag = false;
		}
		String i_mEntranceCard = deviceCodeInput.getText().toString();
		String i_mEntranceCode = verifyCodeInput.getText().toString();
		if (i_mEntranceCard.equals("") || (i_mEntranceCard.length() != 12)) {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.vci_input_error), Toast.LENGTH_SHORT).show();

		} else {
			if (i_mEntranceCode.equals("") || (i_mEntranceCode.length() != 4)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.verifycode_scan_error), Toast.LENGTH_SHORT).show();
			} else {
				if (relateType == 5) {
					if (deviceList != null && !"".equals(deviceList)) {
						String[] deviceArry = deviceList.split(",");
						for (int i = 0; i < deviceArry.length; i++) {
							if (deviceArry[i].equals(i_mEntranceCard)) {
								Toast.makeText(getApplicationContext(), getString(R.string.vci_device_is_bind_inself), Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}
				// A stored guid of "0" is replaced by the literal text "guid" before it is sent.
				String guid = prefs.getGuid();
				if (guid.equals("0")) {
					guid = "guid";
				}
				// Serial and code go in without URL encoding; masterstatus is the "1" or "0"
				// chosen in onClick.
				postData = "&customerno=" + AppConfig.postalCode + "&guid=" + guid + "&vcisn=" + i_mEntranceCard + "&vcicode=" + i_mEntranceCode + "&masterstatus=" + masterstatus;
				new VciListThread(RegisterActivity.this).start();
			}
		}
	}

	/**
	 * Inserts a new row with the given values; any exception is printed and swallowed, so callers
	 * carry on either way.
	 */
	final void saveUserInfo(String username, String password, String firstbind) {
		DatabaseOperator databaseOper = DatabaseOperator.getInstance(context);
		try {
			ContentValues csc = new ContentValues();
			csc.put("userName", username);
			csc.put("password", password);
			csc.put("firstbind", firstbind);
			databaseOper.insert("user_info_table", csc);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Everything sits in one try. If the intent has no extras, getInt throws, the exception is
	 * printed, and relateType keeps 0, so no title is set.
	 */
	private void onSuccess() {
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			relateType = bundle.getInt("RELATE_DEVICE");
			if (relateType == 3) {
				setTitleText(getString(R.string.register_title));
				hintText.setVisibility(View.VISIBLE);
				String username = intent.getStringExtra("Username");
				String password = intent.getStringExtra("Password");
				User user = new User();
				user.setUserName(username);
				user.setPassword(password);
				// Mode 3 publishes this user through AppConfig.currentUser, which the back
				// handlers read when saving it.
				AppConfig.currentUser = user;

			} else if (relateType == 4 || relateType == 6) {
				setTitleText(getString(R.string.relative_device));
			} else if (relateType == 5) {
				setTitleText(getString(R.string.relative_device));
				deviceList = intent.getExtras().getString("device");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable server-timeout dialog whose only button goes to GoMainDialogListener;
	 * the dialog replaces whatever the shared dialog field held.
	 */
	final void onError() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setTitle(getResources().getString(R.string.error));
		builder.setMessage(getString(R.string.server_timeout));
		builder.setButton(getResources().getString(R.string.sure), new GoMainDialogListener(RegisterActivity.this));
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Non-cancelable hint about finding the device serial; its button goes to
	 * ProgressDismissListener.
	 */
	private void showHintDialog() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setMessage(getString(R.string.register_vci_find_hint));
		builder.setButton(getResources().getString(R.string.engine_know), new ProgressDismissListener(RegisterActivity.this));
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_vci:
			Intent intent2 = new Intent(this, MipcaActivityCapture.class);
			// The request code 201 is what onActivityResult matches to take the scanned serial.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent2, 201);
			break;
		case R.id.register_VciHelp:
			showHintDialog();

			break;
		case R.id.register_next_layout:
			DiagnosisLogger.logInfo(logTag, "click_linregisternext");
			// A network type of 0 counts as offline and stops the submit.
			int networkstatus = NetworkUtils.getNetworkType(this);
			// 判断网络
			if (networkstatus == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_net), Toast.LENGTH_SHORT).show();
			} else {

				// Mode 3 always submits as master ("1") and skips the firstbind reconciliation.
				if (relateType == 3) {
					submitDevice("1");
				} else if (relateType == 4 || relateType == 6) {
					DatabaseOperator databaseOper = DatabaseOperator.getInstance(context);
					// AppConfig.currentUser must be non-null here, since its user name keys the
					// lookup and updates.
					firstBindFlag = databaseOper.getFirstBind("user_info_table", "userName", AppConfig.currentUser.getUserName());
					int binded = prefs.getBindState();

					// A missing column is added first. Then the current user's row gets "false"
					// when getBindState() is 0 and "true" otherwise; "NullField" does only the
					// update. Any other returned value is kept unchanged.
					if (firstBindFlag.equals("NoField")) {
						databaseOper.execSql("alter table user_info_table add firstbind text");
						ContentValues contentValues = new ContentValues();
						if (binded == 0) {
							firstBindFlag = "false";
							contentValues.put("firstbind", "false");
							databaseOper.update("user_info_table", contentValues, "userName=?", new String[] { AppConfig.currentUser.getUserName() });
						} else {
							firstBindFlag = "true";
							contentValues.put("firstbind", "true");
							databaseOper.update("user_info_table", contentValues, "userName=?", new String[] { AppConfig.currentUser.getUserName() });
						}
					} else if (firstBindFlag.equals("NullField")) {
						ContentValues contentValues = new ContentValues();
						if (binded == 0) {
							contentValues.put("firstbind", "false");
							firstBindFlag = "false";
							databaseOper.update("user_info_table", contentValues, "userName=?", new String[] { AppConfig.currentUser.getUserName() });
						} else {
							firstBindFlag = "true";
							contentValues.put("firstbind", "true");
							databaseOper.update("user_info_table", contentValues, "userName=?", new String[] { AppConfig.currentUser.getUserName() });
						}
					}

					// Modes 4 and 6 submit as master whatever firstBindFlag turned out to be.
					submitDevice("1");

				} else if (relateType == 5) {
					DatabaseOperator databaseOper = DatabaseOperator.getInstance(context);
					firstBindFlag = databaseOper.getFirstBind("user_info_table", "userName", AppConfig.currentUser.getUserName());
					DiagnosisLogger.logDebug(logTag, "==mflag=" + firstBindFlag);

					int binded = prefs.getBindState();
					// Same reconciliation as for modes 4 and 6, but here the result decides
					// masterstatus below.
					if (firstBindFlag.equals("NoField")) {
						databaseOper.execSql("alter table user_info_table add firstbind text");
						ContentValues contentValues = new ContentValues();
						if (binded == 0) {
							firstBindFlag = "false";
							contentValues.put("firstbind", "false");
							databaseOper.update("user_info_table", contentValues, "userName=?", new String[] { AppConfig.currentUser.getUserName() });
						} else {
							firstBindFlag = "true";
							contentValues.put("firstbind", "true");
							databaseOper.update("user_info_table", contentValues, "userName=?", new String[] { AppConfig.currentUser.getUserName() });
						}
					} else if (firstBindFlag.equals("NullField")) {
						ContentValues contentValues = new ContentValues();
						if (binded == 0) {
							firstBindFlag = "false";
							contentValues.put("firstbind", "false");
							databaseOper.update("user_info_table", contentValues, "userName=?", new String[] { AppConfig.currentUser.getUserName() });
						} else {
							firstBindFlag = "true";
							contentValues.put("firstbind", "true");
							databaseOper.update("user_info_table", contentValues, "userName=?", new String[] { AppConfig.currentUser.getUserName() });
						}
					}
					// "false" gives masterstatus "1"; "true" or any other stored value gives "0".
					// For example, a missing column with bind state 0 yields "false" and so "1";
					// bind state 1 yields "true" and so "0".
					if (firstBindFlag.equals("false")) {
						submitDevice("1");
					} else {
						submitDevice("0");
					}

				}
			}

			break;

		case R.id.back_layout:

			// Mode 3 saves the current user with firstbind "false" before returning to
			// LoginActivity.
			if (relateType == 3) {
				saveUserInfo(AppConfig.currentUser.getUserName(), AppConfig.currentUser.getPassword(), "false");
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (relateType == 4 || relateType == 5 || relateType == 6) {

				if (relateType == 5) {

					Intent intent = new Intent();
					// CLEAR_TOP removes activities above an existing majorDeviceInfoActivity
					// instance in its task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getApplicationContext(), majorDeviceInfoActivity.class);
					startActivity(intent);
					finish();
				} else if (relateType == 6) {
					com.fentelor.mds.util.KeyboardUtils.hideKeyboardForActivity(this);
					// Mode 6 hides the keyboard, hands result code 3 back to the caller and
					// finishes; mode 4 falls to onBackPressed.
					setResult(3, new Intent(RegisterActivity.this, MainActivity.class));
					finish();
				} else {
					com.fentelor.mds.util.KeyboardUtils.hideKeyboardForActivity(this);
					onBackPressed();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back_layout branch of onClick. The back key is consumed in every mode, so
		// with relateType 0 pressing back does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (relateType == 3) {
				saveUserInfo(AppConfig.currentUser.getUserName(), AppConfig.currentUser.getPassword(), "false");
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (relateType == 4 || relateType == 5 || relateType == 6) {
				if (relateType == 5) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getApplicationContext(), majorDeviceInfoActivity.class);
					startActivity(intent);
					finish();
				} else if (relateType == 6) {
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, MainActivity.class);
					setResult(3, intent);
					com.fentelor.mds.util.KeyboardUtils.hideKeyboardForActivity(this);
					finish();
				} else {
					com.fentelor.mds.util.KeyboardUtils.hideKeyboardForActivity(this);
					onBackPressed();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
