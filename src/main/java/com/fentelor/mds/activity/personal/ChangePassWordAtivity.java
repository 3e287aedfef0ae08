/*
 * Changes the account password. submitPasswordChange checks the old, new and confirmation inputs
 * locally, then sends the old and new passwords with service number AppConfig.msgCode17 on a new
 * thread. onSuccess stores the new password in user_info_table. Whether that write succeeds or
 * throws, it then calls logout, C90Application.getInstance().finishAll() and opens LoginActivity,
 * so the user must sign in again. onError only posts the hide-loading code. Each eye icon flips
 * its own field between masked and plain text through onToggleVisibility.
 */
package com.fentelor.mds.activity.personal;

import android.content.ContentValues;
import android.content.Intent;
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

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.ProtocolUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePassWordAtivity extends BaseActivity implements View.OnClickListener, RequestCallback {

    /**
     * Log tag passed to DiagnosisLogger in onSuccess.
     */
    String tag = this.getClass().getSimpleName();
    //原密码
    @ViewInject(R.id.et_old_password)
    private EditText oldPasswordInput;
    //原密码开关
    @ViewInject(R.id.iv_oldPasswordIcon)
    private ImageView oldPasswordToggle;
    //新密码
    @ViewInject(R.id.et_new_password)
    private EditText newPasswordInput;
    //新密码开关
    @ViewInject(R.id.iv_newPasswordIcon)
    private ImageView newPasswordToggle;
    //确认密码
    @ViewInject(R.id.et_confirm_password)
    private EditText confirmPasswordInput;
    //密码开关
    @ViewInject(R.id.iv_confirmPasswordIcon)
    private ImageView confirmPasswordToggle;
    //提交按钮
    @ViewInject(R.id.layout_confirm)
    private LinearLayout submitRow;
    //确定提交
    @ViewInject(R.id.btn_confirm)
    private Button submitButton;
    /**
     * Handler what-codes: 9997 is posted before the request, and 9998 when it ends.
     */
    private final int msgShowLoading = 9997;
    private final int msgHideLoading = 9998;
    private Handler handler;
    /**
     * Each flag starts false and becomes true when the first tap masks its field.
     */
    private boolean oldPasswordVisible = false;
    private boolean newPasswordVisible = false;
    private boolean confirmPasswordVisible = false;
    String requestParams;
    /**
     * Loaded in initEvent, then replaced with the new password in onSuccess just before the
     * update.
     */
    private String password; // 登录密码


    public ChangePassWordAtivity() {
        // Created in the constructor, so it is ready before any callback posts to it.
        handler = new ChangePasswordHandler(this);
    }

    @Override
    public void initView() {
        // Uses the views injected in initData, so inject must already have run.
        oldPasswordToggle.setOnClickListener(this);
        newPasswordToggle.setOnClickListener(this);
        confirmPasswordToggle.setOnClickListener(this);
        submitRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The layout is set before inject so the @ViewInject ids can be found.
        setContentView(R.layout.activity_change_password);
        ViewUtils.inject(this);
        setClickListeners();
        setTitleText(getString(R.string.menu_change_password));
        showLeftImage();
        setLeftImage(R.drawable.back);
    }

    @Override
    public void initEvent() {
        try {
            // Reads every row, but only the password column is used.
            List<Map<String, Object>> usersInfo = DatabaseOperator.getInstance(context).queryTable("user_info_table");
            for (int i = 0; i < usersInfo.size(); i++) {
                // A missing password key yields an empty string instead of throwing. The last row
                // wins.
                password = usersInfo.get(i).get("password") == null ? "" : usersInfo.get(i).get("password").toString();
            }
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
            String userName = null;
            for (int i = 0; i < usersInfo.size(); i++) {
                // A userName stored as empty or as the text "null" becomes an empty string, and
                // the update then targets rows whose userName is empty.
                userName = usersInfo.get(i) != null && usersInfo.get(i).get("userName").toString() != null
                        && !usersInfo.get(i).get("userName").toString().equals("null")
                        && !usersInfo.get(i).get("userName").toString().equals("") ?
                        usersInfo.get(i).get("userName").toString() : "";
                // Assigned inside the loop, so with an empty table password keeps the value from
                // initEvent and userName stays null.
                password = newPasswordInput.getText().toString();
            }

            ContentValues contentValues = new ContentValues();
            // Only the password column is changed.
            contentValues.put("password", password);
            DataInstance.update("user_info_table", contentValues, "userName=?", new String[]{userName});

            // Logged only after the update call has returned without throwing.
            DiagnosisLogger.logInfo(tag, "---password---ok---");
            // logout and logoutToLogin run on both the normal path and the catch path, so after
            // the request succeeds the session ends either way.
            logout();
            logoutToLogin();
        } catch (Exception e) {
            // Reached when the local update throws. The user is still sent to login below.
            DiagnosisLogger.logInfo(tag, "---password---exception---");
            logout();
            logoutToLogin();

        }
    }

    @Override
    public void onError() {
        // Only the loading code is posted. The form keeps its input and the user stays signed in.
        handler.sendEmptyMessage(msgHideLoading);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super handles the back press, then PersonalActivity is started, so back leads there.
        returnToPersonal();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_image:
                returnToPersonal();
                break;
            // The three eye icons share one handler, which branches on the view id again.
            case R.id.iv_oldPasswordIcon:
            case R.id.iv_newPasswordIcon:
            case R.id.iv_confirmPasswordIcon:
                onToggleVisibility(v);
                break;
            case R.id.layout_confirm:
            case R.id.btn_confirm:
                // The row and the button both submit.
                submitPasswordChange();
                break;
        }
    }

    /**
     * 是否显示密码事件
     */
    private void onToggleVisibility(View v) {
        // Each icon flips only its own field and flag. Example for the old password: flag false
        // leads to masked text, the password_yes icon and flag true. The next tap restores plain
        // text, the password_no icon and flag false.
        switch (v.getId()) {
            case R.id.iv_oldPasswordIcon:
                if (oldPasswordVisible) {
                    oldPasswordToggle.setImageResource(R.drawable.password_no);
                    oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPasswordVisible = false;
                } else {
                    oldPasswordToggle.setImageResource(R.drawable.password_yes);
                    oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPasswordVisible = true;
                }
                break;
            case R.id.iv_newPasswordIcon:
                if (newPasswordVisible) {
                    newPasswordToggle.setImageResource(R.drawable.password_no);
                    newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordVisible = false;
                } else {
                    newPasswordToggle.setImageResource(R.drawable.password_yes);
                    newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordVisible = true;
                }
                break;
            case R.id.iv_confirmPasswordIcon:
                if (confirmPasswordVisible) {
                    confirmPasswordToggle.setImageResource(R.drawable.password_no);
                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordVisible = false;
                } else {
                    confirmPasswordToggle.setImageResource(R.drawable.password_yes);
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordVisible = true;
                }
                break;
        }
    }

    /**
     * 修改密码操作
     */
    private void submitPasswordChange() {
        // The old and new passwords must each be 6 to 20 characters inclusive: 5 fails, 6 and 20
        // pass, 21 fails. The empty check comes first, so an empty field gets its own message
        // instead of the length message.
        if (oldPasswordInput.getText().toString().length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.old_password_input_null), Toast.LENGTH_SHORT).show();
        } else if (oldPasswordInput.getText().toString().length() < 6
                || oldPasswordInput.getText().toString().length() > 20) {
            Toast.makeText(this, getResources().getString(R.string.password_length_invalid), Toast.LENGTH_SHORT).show();
        } else if (newPasswordInput.getText().toString().length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.new_password_input_null), Toast.LENGTH_SHORT).show();
        } else if (newPasswordInput.getText().toString().length() < 6
                || newPasswordInput.getText().toString().length() > 20) {
            Toast.makeText(this, getResources().getString(R.string.password_length_invalid), Toast.LENGTH_SHORT).show();
        } else if (!ProtocolUtil.isSafeId(newPasswordInput.getText().toString())) {
            // ProtocolUtil.isSafeId is applied to the new password only, and its toast stays up
            // longer (LENGTH_LONG).
            Toast.makeText(this, getResources().getString(R.string.pwd_unsafe), Toast.LENGTH_LONG).show();
        } else if (confirmPasswordInput.getText().toString().length() == 0) {
            // The confirmation is checked for emptiness only after every rule on the new password
            // has passed.
            Toast.makeText(this, getResources().getString(R.string.confirm_password_input_null), Toast.LENGTH_SHORT).show();
        } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            // The confirmation must equal the new password exactly.
            Toast.makeText(this, getResources().getString(R.string.password_input_inconsistent), Toast.LENGTH_SHORT).show();
        } else {
            // Posted only after every check has passed.
            handler.sendEmptyMessage(msgShowLoading);
            String guid = prefs.getGuid();
            // Both passwords go through single-argument URLEncoder.encode, so "ab c&1" is sent as
            // "ab+c%261".
            requestParams = "&customerno=" + AppConfig.postalCode + "&guid=" + guid
                    + "&oldpsw=" + URLEncoder.encode(oldPasswordInput.getText().toString())
                    + "&newpsw=" + URLEncoder.encode(newPasswordInput.getText().toString());
            ServiceNoRequestRunnable mSrr = new ServiceNoRequestRunnable(this, this);
            mSrr.setRequestUrl(requestParams);
            // The only request here that sets a service number, which is AppConfig.msgCode17.
            mSrr.setServiceNo(AppConfig.msgCode17);
            new Thread(mSrr).start();
        }
    }

    private void logoutToLogin() {
        // finishAll runs before LoginActivity starts, and finish then closes this screen as well.
        C90Application.getInstance().finishAll();
        Intent intent = new Intent(context, LoginActivity.class);
        // SINGLE_TOP together with NEW_TASK opens the login screen from this non-activity-scoped
        // context call.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 点击返回到我
     */
    private void returnToPersonal() {
        // Same navigation as the back button: PersonalActivity is reused if it is on top, and this
        // screen is finished.
        Intent backIntent = new Intent(context, PersonalActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backIntent);
        finish();
    }


}
