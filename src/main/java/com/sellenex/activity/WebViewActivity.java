/*
 * Displays one of four fixed web pages, chosen by the integer "id" extra, and keeps all navigation
 * inside its own WebView. init() enables JavaScript and file access, installs webViewClient, and
 * sets the title and page for the given id. The back ImageView simply finishes, while the hardware
 * Back key steps through page history before closing.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

/**
 * 按传入的 id 显示对应的网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity implements View.OnClickListener {

	private Intent intent;
	private WebView webView;
	private TextView webview_title;
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		init();
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(this);
		
	}

	private void init() {
		intent=getIntent();
		// Defaults to -1 when the extra is absent. Any value other than 1 to 4 loads nothing and
		// leaves the layout's own title.
		int id=intent.getIntExtra("id", -1);
		webView = (WebView) findViewById(R.id.webview);
		webview_title = (TextView) findViewById(R.id.webview_title);
		back=(ImageView) findViewById(R.id.back);
		// 支持js脚本
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true); // 允许访问文件
		setting.setBuiltInZoomControls(false); // 不显示缩放按钮
		// Installed before any loadUrl so that links on the first page are already routed through
		// it.
		webView.setWebViewClient(new webViewClient());

		if (id== 1) {
			webview_title.setText(R.string.my11);
			webView.loadUrl("http://www.shop.example/agreement.php?type=1");
		} else if (id == 2) {
			webview_title.setText(R.string.my12);
			webView.loadUrl("http://www.shop.example/agreement.php?type=3");
		} else if (id== 3) {
			webView.loadUrl("http://www.shop.example/agreement.php?type=2");
			webview_title.setText(R.string.my13);
		} else if (id== 4) {//用户协议
			webView.loadUrl("http://www.shop.example/agreement.php");
			webview_title.setText("用户协议");
		}
		
	}

	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	// 返回键优先在网页内后退,无法后退时关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// With no page history left, Back closes the screen. false is returned so every other key
		// keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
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
