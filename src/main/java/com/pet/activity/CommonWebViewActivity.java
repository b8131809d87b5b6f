package com.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra, with the page's title in the title bar.
 */
public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView common_web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		common_web_view = (WebView) findViewById(R.id.common_web_view);
	}

	@Override
	protected void initValues() {
		common_web_view.getSettings().setJavaScriptEnabled(true);
		common_web_view.setWebViewClient(new WebViewClient());
		common_web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setCustomTitleName(title);
			}
		});
		common_web_view.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		// The back button in the title bar is the only view with this listener.
		finish();
	}
}
