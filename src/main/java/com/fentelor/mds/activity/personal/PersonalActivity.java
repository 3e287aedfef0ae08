/*
 * Shows the signed-in user's profile and sends taps to edit screens, the avatar picker or logout.
 * initData sets the layout, binds views through onSuccess, sets loggedIn and fills the views from
 * the last row of user_info_table, plus the avatar JPEG under AppConfig.rootPath named after the
 * user. Each edit row first checks the network, then starts its edit activity and finishes this
 * one. Image results arrive in onActivityResult and go to cropAvatar or saveCroppedAvatar, which
 * overwrite avatarFile for later loads. logout2 runs logout and then goToLoginScreen, which clears
 * the task and opens LoginActivity.
 */
package com.fentelor.mds.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.download.DownloadManager;
import com.fentelor.mds.download.DownloadService;
import com.fentelor.mds.model.User;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private TextView nameView, phoneView, emailView, companyView, positionView;
	private ImageView avatarView;
	private LinearLayout callNumberLayout, emailLayout, passwordLayout,
			companyLayout, positionLayout, addressLayout, cacheLayout;
	String userNameCache;
	private Button logoutButton;
	/**
	 * Set to true in initData; the avatar and every edit row fall back to logout2 when it is
	 * false, and the logout confirmation is only shown when it is true.
	 */
	private boolean loggedIn = false;
	/**
	 * Raw map read by showUserInfo and saveUserInfo under the keys username, password, telno,
	 * email, company and address; this class only reads it.
	 */
	Map userInfo = new HashMap();
	/**
	 * requestCrop is the what code initView posts to handler; msgShowProgress and msgHideProgress
	 * hold 9997 and 9998, the same codes AddressHandler and CallNumberHandler use to show and
	 * dismiss LoadingDialog.
	 */
	private final int requestCamera = 10, requestGallery = 11,
			requestCrop = 12, msgShowProgress = 9997, msgHideProgress = 9998,
	permissionCameraCode = 100, permissionStorageCode = 101;
	/**
	 * Avatar file under AppConfig.rootPath, named with the current user's trimmed name plus ".jpg"
	 * (user "u1" gives u1.jpg). It is resolved once, when the activity object is built, so it
	 * follows the user signed in at that moment; if reading the name throws, onError gives an
	 * empty name.
	 */
	File avatarFile = new File(AppConfig.rootPath, onError());
	/**
	 * Last dialog created by showConfirmDialog; each call replaces it.
	 */
	TwoButtonDialog dialog = null;
	/**
	 * Avatar chooser labels in the order take photo, then from album; built in onSuccess and
	 * handed with AvatarOptionListener to the chooser's setItems.
	 */
	private String[] pickOptions;
	/**
	 * initView() posts requestCrop (12) to this handler after 100 ms, so whatever PersonalHandler
	 * does with 12 runs once the views are bound.
	 */
	Handler handler = new PersonalHandler(this);
	private TwoButtonDialog pendingDialog = null;

	@SuppressLint("NewApi")
	private void saveCroppedAvatar(Intent data) {
		Bitmap photo = null;
		if (data.getExtras() != null) {
			try {
				photo = MediaStore.Images.Media.getBitmap(getContentResolver(),
						data.getData());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(avatarFile);

				photo.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			avatarView.setImageBitmap(photo);
		}

	}

	@SuppressLint("NewApi")
	private void cropAvatar(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		Bitmap photo = null;
		try {
			photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			// Landscape images are rotated 90 degrees: a 400x300 bitmap becomes 300x400, so the
			// bitmap handed to createAvatarBitmap is not wider than tall.
			if (photo.getWidth() > photo.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.reset(); // 重置
				matrix.postRotate(90); // 旋转

				photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
						photo.getHeight(), matrix, true);
			}
			// The result of createAvatarBitmap may be null; the view is only updated and the save
			// below only runs when it is not.
			photo = NetworkUtils.createAvatarBitmap(photo);
			if (photo != null) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(null, photo);
				// The photo goes in as the background and people_border is set as the image on
				// top, so the border frames it; a firstIndex of 16 or more picks setBackground,
				// lower values the older setBackgroundDrawable.
				if (AppConfig.firstIndex >= 16) {
					avatarView.setBackground(bitmapDrawable);
				} else {
					avatarView.setBackgroundDrawable(bitmapDrawable);
				}
				avatarView.setImageResource(R.drawable.people_border);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// If createAvatarBitmap returned null, nothing is saved and the old avatar file stays.
		if (photo == null) {
			return;
		}
		FileOutputStream fileOutputStream = null;
		try {
			// Overwrites the user's avatar file with a quality-100 JPEG; the finally block closes
			// the stream even when opening the file failed.
			fileOutputStream = new FileOutputStream(avatarFile);

			photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void showConfirmDialog(String content) {
		// The second (sure) button gets PersonalLogoutDismissListener and the first (cancel)
		// PersonalCancelListener. setCancelable(false) stops the back key or an outside tap from
		// closing it, so only a button does.
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(this);
		builder.setTitle(getResources().getString(R.string.tip_string));
		builder.setMessage(content);
		builder.setSecondButton(getResources().getString(R.string.sure_string),
				new PersonalLogoutDismissListener(PersonalActivity.this));
		builder.setFirstButton(getResources().getString(R.string.cancel),
				new PersonalCancelListener(this));
		dialog = builder.create();
		dialog.setOwnerActivity(PersonalActivity.this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Returns the current user's trimmed name with ".jpg" appended; any exception while reading
	 * AppConfig.currentUser, such as no user being set, leaves the empty string.
	 */
	private String onError() {
		String user = "";
		try {
			user = String.valueOf(AppConfig.currentUser.getUserName()
					.toString().trim()) + ".jpg";
		} catch (Exception e) {
		}
		return user;

	}

	/**
	 * Calls onExit on the DownloadManager obtained from DownloadService; a DbException is printed
	 * and not rethrown.
	 */
	final void stopDownloads() {
		DownloadManager downloadManager = DownloadService
				.getDownloadManager(getApplicationContext());
		try {
			downloadManager.onExit();
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * logout and the move to the login screen sit in separate try blocks, so goToLoginScreen still
	 * runs when logout throws.
	 */
	final void logout2() {
		try {
			logout();
			DiagnosisLogger.logInfo("=====", "=退出======33===");
		} catch (Exception e) {
		}
		try {
			DiagnosisLogger.logInfo("=====", "=退出======44===");

			goToLoginScreen();
		} catch (Exception e) {
		}
	}

	/**
	 * Calls C90Application's finishAll, then starts LoginActivity with CLEAR_TASK and NEW_TASK so
	 * it opens in a fresh task with no screens behind it, and finishes this activity.
	 */
	private void goToLoginScreen() {
		C90Application.getInstance().finishAll();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@SuppressLint("NewApi")
	private void loadUserInfo() {
		try {
			List<Map<String, Object>> userInfo = DatabaseOperator.getInstance(
					context).queryTable("user_info_table");
			String userPos = null;
			String userTel = null;
			String userCo = null;
			String userEmail = null;
			String userName = null;
			for (int i = 0; i < userInfo.size(); i++) {
				userName = userInfo.get(i).get("userName") == null ? ""
						: userInfo.get(i).get("userName").toString()
								.equals("null") ? "" : userInfo.get(i)
								.get("userName").toString();
				userTel = userInfo.get(i).get("tel") == null ? "" : userInfo
						.get(i).get("tel").toString().equals("null") ? ""
						: userInfo.get(i).get("tel").toString();
				userCo = userInfo.get(i).get("companyName") == null ? "" : userInfo
						.get(i).get("companyName").toString().equals("null") ? ""
								: userInfo.get(i).get("companyName").toString();
				userEmail = userInfo.get(i).get("email") == null ? "" : userInfo
						.get(i).get("email").toString().equals("null") ? ""
						: userInfo.get(i).get("email").toString();
				userPos = userInfo.get(i).get("position") == null ? ""
						: userInfo.get(i).get("position").toString()
								.equals("null") ? "" : userInfo.get(i)
								.get("position").toString();
			}
			// The avatar is shown only if the file exists, as the background under the
			// people_border image, the same way cropAvatar shows it.
			if (avatarFile.exists()) {
				Bitmap bitMap = BitmapFactory.decodeFile(avatarFile.getPath());

				BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitMap);
				if (AppConfig.firstIndex >= 16) {
					avatarView.setBackground(bitmapDrawable);
				} else {
					avatarView.setBackgroundDrawable(bitmapDrawable);
				}
				avatarView.setImageResource(R.drawable.people_border);

			}
			nameView.setText(userName == null ? "" : userName.equals(
					"null") ? "" : userName);
			if (null == userTel || userTel.equals("null"))
				userTel = "";
			// The phone is shown masked only when it is exactly 11 characters: "12345678901" shows
			// as "123****8901" (first 3, then characters 7 to 10). Any other length leaves
			// phoneView as it was.
			if (userTel.length() == 11)
				phoneView.setText(String.valueOf(userTel.substring(0, 3))
						+ "****" + userTel.substring(7, 11));
			emailView.setText(null == userEmail ? "" : userEmail.equals(
					"null") ? "" : userEmail);
			companyView.setText(null == userCo ? "" : userCo.equals(
					"null") ? "" : userCo);
			positionView.setText(null == userPos ? "" : userPos.equals(
					"null") ? "" : userPos);
		} catch (Exception e) {
			// Views already set before an exception keep their new text; the rest keep their old
			// text.
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	final void showUserInfo() {
		try {
			if (avatarFile.exists()) {
				Bitmap bitMap = BitmapFactory.decodeFile(avatarFile.getPath());

				BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitMap);
				if (AppConfig.firstIndex >= 16) {
					avatarView.setBackground(bitmapDrawable);
				} else {
					avatarView.setBackgroundDrawable(bitmapDrawable);
				}
				avatarView.setImageResource(R.drawable.people_border);

			}
			nameView.setText(null == userInfo.get("username") ? "" : userInfo
					.get("username").toString());
			String userTel = null == userInfo.get("telno") ? "" : userInfo
					.get("telno").toString().equals("null") ? "" : userInfo
					.get("telno").toString();

			if (userTel.length() == 11)
				phoneView.setText(String.valueOf(userTel.substring(0, 3))
						+ "****" + userTel.substring(7, 11));
			emailView.setText(null == userInfo.get("email") ? "" : userInfo
					.get("email").toString().equals("null") ? "" : userInfo
					.get("email").toString());
			companyView.setText(null == userInfo.get("company") ? "" : userInfo
					.get("company").toString().equals("null") ? "" : userInfo
					.get("company").toString());
			positionView.setText(null == userInfo.get("address") ? ""
					: userInfo.get("address").toString().equals("null") ? ""
							: userInfo.get("address").toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the userInfo map into a User, mapping telno to tel, company to companyName and
	 * address to position, and saves it. When db.save returns null, the same values are written by
	 * an update on the user_info_table row whose userName equals the map's username.
	 */
	final void saveUserInfo() {
		try {
			DatabaseOperator db = DatabaseOperator.getInstance(context);
			User user = new User();
			user.setUserName(userInfo.get("username") == null ? "" : userInfo
					.get("username").toString().equals("null") ? "" : userInfo
					.get("username").toString());
			user.setPassword(userInfo.get("password") == null ? "" : userInfo
					.get("password").toString().equals("null") ? "" : userInfo
					.get("password").toString());
			user.setTel(userInfo.get("telno") == null ? "" : userInfo
					.get("telno").toString().equals("null") ? "" : userInfo
					.get("telno").toString());
			user.setEmail(userInfo.get("email") == null ? "" : userInfo.get(
					"email").toString().equals("null") ? "" : userInfo.get(
							"email").toString());
			user.setCompanyName(userInfo.get("company") == null ? "" : userInfo
					.get("company").toString().equals("null") ? "" : userInfo
					.get("company").toString());
			user.setPosition(userInfo.get("address") == null ? "" : userInfo
					.get("address").toString().equals("null") ? "" : userInfo
					.get("address").toString());
			if (db.save(user) == null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(
						"password",
						userInfo.get("password") == null ? "" : userInfo.get(
								"password").toString().equals("null") ? ""
								: userInfo.get("password").toString());
				contentValues.put("tel", userInfo.get("telno") == null ? ""
						: userInfo.get("telno").toString().equals("null") ? ""
								: userInfo.get("telno").toString());
				contentValues
				.put("companyName", userInfo.get("company") == null ? ""
						: userInfo.get("company").toString().equals("null") ? ""
						: userInfo.get("company").toString());
				contentValues
				.put("email", userInfo.get("email") == null ? ""
						: userInfo.get("email").toString().equals("null") ? ""
						: userInfo.get("email").toString());
				contentValues.put(
						"position",
						userInfo.get("address") == null ? "" : userInfo.get(
								"address").toString().equals("null") ? ""
								: userInfo.get("address").toString());
				db.update("user_info_table", contentValues, "userName=?",
						new String[] { userInfo.get("username").toString() });
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void initEvent() {
		avatarView.setOnClickListener(this);
		callNumberLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal);
		setTitleText(getString(R.string.personal_center));
		showLeftImage();
		setLeftImage(R.drawable.back);
		onSuccess();
		loggedIn = true;
		logoutButton.setVisibility(View.VISIBLE);
		cacheLayout.setVisibility(View.VISIBLE);
		loadUserInfo();
	}

	@Override
	public void initView() {
		handler.sendEmptyMessageDelayed(requestCrop, 100);

	}

	/**
	 * Binds every view field of this class and builds pickOptions from string resources;
	 * findViewById only finds these views once activity_personal is the content view.
	 */
	public void onSuccess() {
		this.pickOptions = new String[] {
				getString(R.string.take_photo_string),
				getString(R.string.from_album_string) };
		this.avatarView = ((ImageView) findViewById(R.id.personal_avatar));
		this.nameView = ((TextView) findViewById(R.id.personal_name));
		this.callNumberLayout = ((LinearLayout) findViewById(R.id.personal_call_number_layout));
		this.phoneView = ((TextView) findViewById(R.id.personal_call_number));
		this.emailLayout = ((LinearLayout) findViewById(R.id.personal_email_layout));
		this.emailView = ((TextView) findViewById(R.id.personal_email));
		this.passwordLayout = ((LinearLayout) findViewById(R.id.personal_change_password_layout));
		this.companyLayout = ((LinearLayout) findViewById(R.id.personal_company_name_layout));
		this.companyView = ((TextView) findViewById(R.id.personal_company_name));
		this.positionLayout = ((LinearLayout) findViewById(R.id.person_industry_layout));
		this.addressLayout = ((LinearLayout) findViewById(R.id.personal_address_layout));
		this.positionView = ((TextView) findViewById(R.id.personal_address));
		this.cacheLayout = ((LinearLayout) findViewById(R.id.personal_manage_computer_info_layout));
		this.logoutButton = ((Button) findViewById(R.id.personal_logout_button));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			try {

				cropAvatar(Uri.fromFile(avatarFile));

			} catch (Exception e) {
			}

			break;
		case 2:
			if (data != null) {
				System.out.println("11================");
				Uri uri = data.getData();
				cropAvatar(uri);
			} else {
				System.out.println("================");
			}
			break;
		case 3:
			if (data != null) {
				saveCroppedAvatar(data);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_left_image:
			onBackPressed();
			break;
		case R.id.personal_avatar:
			if (loggedIn) {
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.get_gphoto))
				.setItems(pickOptions, new AvatarOptionListener(this))
				.setNegativeButton(getString(R.string.cancel),
						new PersonalDismissListener(this)).show();
			} else
				logout2();
			break;
		case R.id.personal_call_number_layout:
			// A network type of 0 from NetworkUtils stops the edit screen with a
			// network_unavailable toast; the email, password, company and address rows use the
			// same check.
			if (NetworkUtils.getNetworkType(this) == 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_unavailable),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				if (loggedIn) {
					// Language setting "0" opens ChangeCallNumberActivity and "1" its English
					// variant; the new screen starts with SINGLE_TOP and NEW_TASK and this
					// activity finishes.
					String language = prefs.getLanguageSet();
					if (language.equals("0")) {
						intent = new Intent(this,
								ChangeCallNumberActivity.class);
					} else if (language.equals("1")) {
						intent = new Intent(this,
								ChangeCallNumberEnglishActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else {
					logout2();
				}
			}

			break;
		case R.id.personal_email_layout:
			if (NetworkUtils.getNetworkType(this) == 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_unavailable),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {

				if (loggedIn) {
					String language = prefs.getLanguageSet();
					// Same language choice as the phone row, between ChangeEmailActivity and its
					// English variant.
					if (language.equals("0")) {
						intent = new Intent(this, ChangeEmailActivity.class);
					} else if (language.equals("1")) {
						intent = new Intent(this,
								ChangeEmailEnglishActivity.class);
					}

					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else
					logout2();
			}
			break;
		case R.id.personal_change_password_layout:
			if (NetworkUtils.getNetworkType(this) == 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_unavailable),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {

				if (loggedIn) {

					intent = new Intent(this, ChangePassWordAtivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else
					logout2();
			}
			break;
		case R.id.personal_company_name_layout:
			if (NetworkUtils.getNetworkType(this) == 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_unavailable),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				if (loggedIn) {
					intent = new Intent(this, CompanyNameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else
					logout2();
			}
			break;
		case R.id.personal_address_layout:
			if (NetworkUtils.getNetworkType(this) == 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_unavailable),
						Toast.LENGTH_SHORT);
				toast.show();
			} else {

				if (loggedIn) {
					intent = new Intent(this, ChangeAddressActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else
					logout2();
			}
			break;
		case R.id.personal_manage_computer_info_layout:
		// The manage-computer-info row and the logout button both open the same logout
		// confirmation, and only while loggedIn is true.
		case R.id.personal_logout_button:
			if (loggedIn)
				showConfirmDialog(this.getResources().getString(
						R.string.logouttip));
			break;
		}

	}

}
