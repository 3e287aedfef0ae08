/*
 * Lets the user change the stored email address. initEvent loads tel, companyName, email and
 * position from the local user_info_table and shows the email in the input. submitEmail checks the
 * input, then starts a ServiceNoRequestRunnable on a new thread with a query string built from
 * those cached fields. onSuccess rereads the table and writes the email currently in the input
 * back into it, then returns to PersonalActivity. The codes 9997 and 9998 are posted to the
 * handler around each request.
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
import com.fentelor.mds.util.ProtocolUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 更改邮箱类
 */
public class ChangeEmailActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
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
	 * Profile values cached from user_info_table. When the table holds several rows, the loop
	 * leaves the last row's values here.
	 */
	private String telephone;
	private String companyName;
	private String email;
	private String address;
    /**
     * Handler what-codes: 9997 is posted before a request starts, and 9998 when it ends in
     * onSuccess or onError.
     */
    private final int msgShowLoading = 9997;
    private final int msgHideLoading = 9998;
    private Handler handler;
    private String requestParams;
    public ChangeEmailActivity() {
        // Created in the constructor, so it exists before any lifecycle callback can post to it.
        handler = new ChangeEmailHandler(this);
    }

    @Override
    public void initView() {
        // Dereferences the views injected in initData, so it only works after ViewUtils.inject has
        // run.
        emailRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The content view is set before inject, because injection looks up each @ViewInject id in
        // the activity's views.
        setContentView(R.layout.activity_change_email);
        ViewUtils.inject(this);
        setClickListeners();
        setTitleText(getString(R.string.user_info));
        showLeftImage();
        setLeftImage(R.drawable.back);
    }

    @Override
    public void initEvent() {
        try {
            List<Map<String, Object>> usersInfo = DatabaseOperator.getInstance(context).queryTable("user_info_table");
            for (int i = 0; i < usersInfo.size(); i++) {
                // A value stored as the text "null" becomes an empty string. A missing key makes
                // toString throw, and the catch below then leaves the remaining fields and the
                // input as they were.
                telephone = usersInfo.get(i).get("tel").toString() != null && !usersInfo.get(i).get("tel").toString().equals("null") ?
                 usersInfo.get(i).get("tel").toString(): "";
                companyName = usersInfo.get(i).get("companyName").toString() != null && !usersInfo.get(i).get("companyName").toString().equals("null") ?
                usersInfo.get(i).get("companyName").toString(): "";
                                    email = usersInfo.get(i).get("email").toString() != null && !usersInfo.get(i).get("email").toString().equals("null") ?
                 usersInfo.get(i).get("email").toString(): "";
                                    address = usersInfo.get(i).get("position").toString() != null && !usersInfo.get(i).get("position").toString().equals("null")?
                 usersInfo.get(i).get("position").toString(): "";

            }


            // Runs after the loop, so only the last row's email is shown.
            emailInput.setText(email);
        } catch (Exception e) {
        }


    }

    @Override
    public void onSuccess() {
        try {
            // Posted first, so 9998 reaches the handler even if the database work below throws.
            handler.sendEmptyMessage(msgHideLoading);

            DatabaseOperator DataInstance = DatabaseOperator.getInstance(context);
            List<Map<String, Object>> usersInfo = DataInstance.queryTable("user_info_table");
            // Key for the update below. It ends up holding the last row's userName, which is the
            // same row whose fields are reread in this loop.
            String userName = null;
            for (int i = 0; i < usersInfo.size(); i++) {
                userName = usersInfo.get(i).get("userName").toString() != null && !usersInfo.get(i).get("userName").toString().equals("null") ?
                        usersInfo.get(i).get("userName").toString() : "";
                telephone = usersInfo.get(i).get("tel").toString() != null && !usersInfo.get(i).get("tel").toString().equals("null") ?
                        usersInfo.get(i).get("tel").toString() : "";
                companyName = usersInfo.get(i).get("companyName").toString() != null && !usersInfo.get(i).get("companyName").toString().equals("null") ?
                        usersInfo.get(i).get("companyName").toString() : "";
                address = usersInfo.get(i).get("position").toString() != null && !usersInfo.get(i).get("position").toString().equals("null") ?
                        usersInfo.get(i).get("position").toString() : "";
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("tel", telephone);
            contentValues.put("companyName", companyName);
            // Taken from the input as it is when this callback runs, not from the request string.
            contentValues.put("email", emailInput.getText().toString());
            contentValues.put("position", address);
            // Rewrites the rows whose userName matches. tel, companyName and position are written
            // back with the values just reread.
            DataInstance.update("user_info_table", contentValues, "userName=?", new String[]{userName});

            returnToPersonal();
        } catch (Exception e) {
        }
    }

    @Override
    public void onError() {
        // Only the loading code is posted. The screen stays open with the typed email, so the user
        // can submit again.
        handler.sendEmptyMessage(msgHideLoading);
    }

    @Override
    public void onBackPressed() {
        // super handles the back press, then returnToPersonal starts PersonalActivity, so back
        // leads there rather than to whatever lies below.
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
            // The row and the button both trigger the same submit.
            case R.id.submit_layout:
            case R.id.submit_email:
                submitEmail();
                break;
        }
    }

    private void returnToPersonal() {
        Intent backIntent = new Intent(this, PersonalActivity.class);
        // SINGLE_TOP reuses PersonalActivity if it is already on top. finish then closes this
        // screen in every case.
        backIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backIntent);
        finish();
    }

    private void submitEmail() {
        // The email must be non-empty and pass ProtocolUtil.isEmail, checked in that order. Each
        // failure shows a toast and sends nothing.
        if (emailInput.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.email_input_null), Toast.LENGTH_SHORT).show();
        } else if (!ProtocolUtil.isEmail(emailInput.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.userid_invalid), Toast.LENGTH_SHORT).show();
        } else {
            handler.sendEmptyMessage(msgShowLoading);
            String guid = prefs.getGuid();
            // Company and address go through URLEncoder, so "A & B" is sent as "A+%26+B". telno
            // and the email are appended as they stand.
            requestParams = "&customerno=" + AppConfig.postalCode + "&guid=" + guid + "&telno=" + telephone
                + "&company=" + URLEncoder.encode(companyName)
                + "&email=" + emailInput.getText().toString()
                + "&address=" + URLEncoder.encode(address);
            // This activity is passed both as the context and as the RequestCallback whose
            // onSuccess and onError appear above. The runnable is started on a new thread so the
            // request stays off the UI thread.
            ServiceNoRequestRunnable mSrr = new ServiceNoRequestRunnable(this, this);
            mSrr.setRequestUrl(requestParams);
            new Thread(mSrr).start();
        }

    }


}
