/*
 * Loads the page named by the url extra in a WebView with JavaScript on and keeps link clicks
 * inside the view; subclasses change only the title, through getTitleId.
 */
package com.evreno.wulian.baidu.view.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.base.BaseActivity;

/**
 * 网页内容：显示 extra "url" 指向的页面
 */
public class ContentActivity extends BaseActivity {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		((TextView) findViewById(R.id.tv_title)).setText(getTitleId());
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mWebView = findViewById(R.id.web_content);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes clicked links load in this view rather than going to another
		// app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	protected int getTitleId() {
		return R.string.app_name;
	}

	@Override
	public void onBackPressed() {
		// Back, from either the arrow or the system key, walks the page history first and closes
		// the screen only when no history is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
