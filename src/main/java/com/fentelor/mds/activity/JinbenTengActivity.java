package com.fentelor.mds.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.util.NetworkUtils;

public class JinbenTengActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void initView() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_jinbenteng);
		webView = (WebView) findViewById(R.id.webview);
		// getExtras() must not be null, so the launching intent has to carry extras.
		String urlplace = getIntent().getExtras().getString("urlplace");
		NetworkUtils.loadUrl(webView, "http://" + urlplace);
	}

	@Override
	public void initEvent() {
		
	}

	
}
