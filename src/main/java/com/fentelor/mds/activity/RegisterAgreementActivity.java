/*
 * Shows the registration agreement layout without a title bar; the title feature is requested
 * before setContentView, as Android requires.
 */
package com.fentelor.mds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.fentelor.mds.R;

public class RegisterAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_register_agreement);
	}
}
