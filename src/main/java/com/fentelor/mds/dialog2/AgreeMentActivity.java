/*
 * Shows a bundled HTML agreement page in a WebView inside a dialog-style activity that closes on
 * an outside tap or when the agree button is pressed. initData sets the layout and injects the
 * annotated views, and initEvent picks the asset page from the product name resource and the
 * stored language setting. initView's click wiring needs the injected button, so it works only
 * once initData has run.
 */
package com.fentelor.mds.dialog2;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AgreeMentActivity extends BaseActivity {

	@ViewInject(R.id.agree_btn)
	private Button agreeButton;
	@ViewInject(R.id.agree_webview)
	private WebView webView;

	@Override
	public void initView() {
		agreeButton.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setFinishOnTouchOutside(true);
		setContentView(R.layout.agreement_dialog);
		ViewUtils.inject(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initEvent() {
		String protoctType = getResources().getString(R.string.product_name);
		String language = prefs.getLanguageSet();

		// If the product name matches neither value, or the language is neither "0" nor "1", no
		// page is loaded and the WebView stays blank.
		if (protoctType.equals("IMS-A90")) {
			if (language.equals("0")) {
				webView.loadUrl("file:///android_asset/IMS_A90.htm");
			}
			if (language.equals("1")) {
				webView.loadUrl("file:///android_asset/IMS_A90_eng.htm");
			}
		} else if (protoctType.equals("IMS-C90")) {
			if (language.equals("0")) {
				webView.loadUrl("file:///android_asset/IMS_C90.htm");
			}
			if (language.equals("1")) {
				webView.loadUrl("file:///android_asset/IMS_C90_eng.htm");
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.agree_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView = null;
	}
}
