/*
 * Shows a page in a WebView under a title; both come from the title and url extras of the starting
 * intent, and the back image closes the screen.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.application.Sysapplication;

/**
 * 海报详情: 传入的 title 和 url
 */
public class DetailActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_activity);
		Sysapplication.getInstance().addActivity(this);
		// Registered with Sysapplication so that a later exit call finishes this screen too.
		init();
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	private void init() {
		Intent intent = getIntent();
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		webview = (WebView) findViewById(R.id.webview);
		// A missing title extra gives null, which the TextView shows as empty text.
		title.setText(intent.getStringExtra("title"));
		// a WebViewClient keeps followed links inside this WebView
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
