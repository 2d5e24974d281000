// Stand-in for the Alipay payment SDK, written for this project: shows the order, never pays.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.sellenex.item.WuyeZfbItem;

public class PayDemoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WuyeZfbItem item = (WuyeZfbItem) getIntent().getSerializableExtra("item");
		TextView t = new TextView(this);
		t.setText("支付宝支付\n" + item.getSubject() + "\n金额：" + item.getTotal_fee() + "\n订单号：" + item.getOut_trade_no());
		setContentView(t);
		setResult(RESULT_CANCELED);
		Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
	}
}
