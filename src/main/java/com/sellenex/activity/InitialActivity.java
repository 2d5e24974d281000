/*
 * Splash screen that waits one second, then opens HomeActivity when Futil.isLogin() is true and
 * RegistActivity otherwise.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.control.Futil;

public class InitialActivity extends Activity {
	private Handler handler = new Handler();
	private Intent intent;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infitial_layout);
		context = this;
		intent = new Intent();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Futil.isLogin()) {
					intent.setClass(context, HomeActivity.class);
					InitialActivity.this.startActivity(intent);
				} else {
					intent.setClass(context, RegistActivity.class);
					InitialActivity.this.startActivity(intent);
				}
			}
		}, 1000);
	}

	/**
	 * Finishes as soon as it is paused, which happens once the next Activity starts, so back never
	 * returns to the splash.
	 */
	protected void onPause() {
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending one-second callback if the screen is destroyed before it fires, so no
		// Activity is started afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
