/*
 * Shows the change-telephone layout with no inputs or listeners set up, and on back opens
 * PersonalActivity in a fresh task.
 */
package com.fentelor.mds.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;

/**
 * 更改电话
 */
public class ChangeTelPhoneActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_tel_phone);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent backIntent = new Intent(this, PersonalActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the existing task first, so PersonalActivity
        // becomes its only activity.
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(backIntent);

    }

}
