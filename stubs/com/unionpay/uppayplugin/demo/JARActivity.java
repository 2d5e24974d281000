// Stand-in for the UnionPay payment SDK, written for this project: shows the order, never pays.
package com.unionpay.uppayplugin.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class JARActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView t = new TextView(this);
		t.setText("银联支付\n流水号：" + getIntent().getStringExtra("tn"));
		setContentView(t);
		setResult(RESULT_CANCELED);
		Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
	}
}
