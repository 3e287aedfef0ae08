/*
 * Lets the user change the stored email, but only after re-entering the account password. initData
 * makes the password row visible, and initEvent masks that field. initEvent also loads the stored
 * password and the tel, company, email and position values from user_info_table. submitEmail sends
 * the request only when the typed password equals the stored one, using the guid from the
 * shared_file preferences. On success only userName is reread. tel, companyName and position are
 * written back from initEvent's cached values, together with the email now in the input.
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
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.ProtocolUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 更改邮箱类
 */
public class ChangeEmailEnglishActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
    String tag = this.getClass().getSimpleName();
    //更改邮箱
    @ViewInject(R.id.et_change_email)
    private EditText emailInput;
    //提交按钮
    @ViewInject(R.id.submit_layout)
    private LinearLayout emailRow;
    //确定
    @ViewInject(R.id.submit_email)
    private Button submitButton;
    /**
     * This row lives in the activity_change_email layout, and initData makes it visible for this
     * screen.
     */
    @ViewInject(R.id.layout_password)
    private LinearLayout passwordRow;
    //密码框
    @ViewInject(R.id.et_password)
    private EditText passwordInput;
    //开关密码
    @ViewInject(R.id.iv_passwordIcon)
    private ImageView passwordToggleIcon;

    /**
     * Cached by initEvent from the last row of user_info_table, then reused both in the request
     * string and in the update in onSuccess.
     */
    private String telephone;
    private String companyName;
    private String email;
    private String position;
    private final int msgShowLoading = 9997;
    private final int msgHideLoading = 9998;
    private Handler handler;
    private String requestParams;
    private String password;
    /**
     * True while the password field masks its text. initEvent's first toggle flips it from false
     * to true.
     */
    private boolean passwordVisible = false;

    public ChangeEmailEnglishActivity() {
        handler = new ChangeEmailEnglishHandler(this);
    }

    @Override
    public void initView() {
        // All three listeners rely on inject having run in initData.
        passwordToggleIcon.setOnClickListener(this);
        emailRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_email);
        ViewUtils.inject(this);
        setClickListeners();
        setTitleText(getString(R.string.user_info));
        showLeftImage();
        setLeftImage(R.drawable.back);
        passwordRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void initEvent() {
        //默认是密文，点击后是明文
        togglePasswordVisibility();
        // An empty stored value is handled like the text "null", and both become an empty string.
        // When there are several rows, the last row's values win.
        try {
            List<Map<String, Object>> usersInfo = DatabaseOperator.getInstance(context).queryTable("user_info_table");
            for (int i = 0; i < usersInfo.size(); i++) {
                // Kept only so submitEmail can compare it with the typed password. If it is empty,
                // every non-empty typed password fails that comparison.
                password = usersInfo.get(i).get("password").toString() != null && !usersInfo.get(i).get("password").toString().equals("null") && !usersInfo.get(i).get("password").toString().equals("") ?
                        usersInfo.get(i).get("password").toString(): "";
                telephone = usersInfo.get(i).get("tel").toString() != null && !usersInfo.get(i).get("tel").toString().equals("null") && !usersInfo.get(i).get("tel").toString().equals("")  ?
                        usersInfo.get(i).get("tel").toString(): "";
                companyName = usersInfo.get(i).get("companyName").toString() != null && !usersInfo.get(i).get("companyName").toString().equals("null") && !usersInfo.get(i).get("companyName").toString().equals("") ?
                        usersInfo.get(i).get("companyName").toString(): "";
                email = usersInfo.get(i).get("email").toString() != null && !usersInfo.get(i).get("email").toString().equals("null") && !usersInfo.get(i).get("email").toString().equals("") ?
                        usersInfo.get(i).get("email").toString(): "";
                position = usersInfo.get(i).get("position").toString() != null && !usersInfo.get(i).get("position").toString().equals("null") && !usersInfo.get(i).get("position").toString().equals("") ?
                        usersInfo.get(i).get("position").toString() : "";
            }
            // Fills the input with the last row's email.
            emailInput.setText(email);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess() {
        try {
            // Posted before the database work, so 9998 is sent even if that work throws.
            handler.sendEmptyMessage(msgHideLoading);

            DatabaseOperator DataInstance = DatabaseOperator.getInstance(context);
            List<Map<String, Object>> usersInfo = DataInstance.queryTable("user_info_table");
            // Only userName is reread here. The other columns written below come from the values
            // cached in initEvent.
            String userName = null;
            for (int i = 0; i < usersInfo.size(); i++) {
                userName = usersInfo.get(i).get("userName").toString() != null && !usersInfo.get(i).get("userName").toString().equals("null") ?
                        usersInfo.get(i).get("userName").toString() : "";
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("tel", telephone);
            contentValues.put("companyName", companyName);
            contentValues.put("email", emailInput.getText().toString());
            contentValues.put("position", position);
            // Updates the rows whose userName equals the last row's userName, setting the email
            // from the current input.
            DataInstance.update("user_info_table", contentValues, "userName=?", new String[]{userName});

            returnToPersonal();
        } catch (Exception e) {
        }
    }

    @Override
    public void onError() {
        // Only the loading code is posted, so the form stays open for another try.
        handler.sendEmptyMessage(msgHideLoading);
    }

    @Override
    public void onBackPressed() {
        // super handles the back press, then PersonalActivity is started, so back leads there.
        super.onBackPressed();
        returnToPersonal();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_image:
                returnToPersonal();
                break;
            case R.id.submit_layout:
            case R.id.submit_email:
                submitEmail();
                break;
            // The eye icon only switches masking. It does not submit anything.
            case R.id.iv_passwordIcon:
                togglePasswordVisibility();
                break;
        }
    }

    private void returnToPersonal() {
        Intent backIntent = new Intent(this, PersonalActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backIntent);
        finish();
    }

    /**
     * The checks run in this order: empty email, invalid email format, empty password, then a
     * password different from the stored one. The first failure shows its toast and nothing is
     * sent.
     */
    private void submitEmail() {
        if (emailInput.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.email_input_null), Toast.LENGTH_SHORT).show();
        } else if (!ProtocolUtil.isEmail(emailInput.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.userid_invalid), Toast.LENGTH_SHORT).show();
        } else if (passwordInput.getText().toString().equals("")){
            // An empty password gets its own message before the comparison with the stored
            // password.
            Toast.makeText(this, getResources().getString(R.string.input_password_null), Toast.LENGTH_SHORT).show();
        } else if (!passwordInput.getText().toString().equals(password)){
            // An exact, case-sensitive string match against the password loaded in initEvent.
            Toast.makeText(this, getResources().getString(R.string.login_password_incorrect), Toast.LENGTH_SHORT).show();
        } else {
            handler.sendEmptyMessage(msgShowLoading);
            SharedPreferences sharedPref = getSharedPreferences("shared_file", MODE_PRIVATE);
            SharedPreferences.Editor loginEditor = sharedPref.edit();
            // Falls back to "0" when no guid is stored under that key.
            String guid = sharedPref.getString("guid", "0");
            // The position value is sent as the address parameter. Both it and the company are
            // URL-encoded, for example "Room 5" becomes "Room+5".
            requestParams = "&customerno=" + AppConfig.postalCode + "&guid=" + guid + "&telno=" + telephone
                    + "&company=" + URLEncoder.encode(companyName)
                    + "&email=" + emailInput.getText().toString()
                    + "&address=" + URLEncoder.encode(position);
            // This activity is the RequestCallback whose onSuccess and onError methods are above.
            // The request runs on a new thread to stay off the UI thread.
            ServiceNoRequestRunnable mSrr = new ServiceNoRequestRunnable(this, this);
            mSrr.setRequestUrl(requestParams);
            new Thread(mSrr).start();
        }

    }

    /**
     * 密码切换点击事件
     */
    private void togglePasswordVisibility() {
        // Example: the first call from initEvent sees false, applies PasswordTransformationMethod,
        // shows password_yes and sets the flag true. The next tap sees true, shows plain text with
        // password_no and clears the flag.
        if (passwordVisible) {
            passwordToggleIcon.setImageResource(R.drawable.password_no);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = false;
        } else {
            passwordToggleIcon.setImageResource(R.drawable.password_yes);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = true;
        }
    }
}
