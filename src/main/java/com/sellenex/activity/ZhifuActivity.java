/*
 * Shows an order's amount, lets the user pick one of two payment options, and asks the server to
 * start payment for that order. When the server accepts, the reply is handed to the matching
 * payment screen. init reads the order id and amount from the launching intent and finds the
 * views. onClick routes taps on the back arrow, the two option rows and the pay button. xutils and
 * xutils_zhifubao post to the same endpoint with different pay_type values and read different
 * fields from the reply.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.lidroid.xutils.exception.HttpException;
import com.sellenex.control.Futil;
import com.sellenex.item.WuyeZfbItem;
import com.unionpay.uppayplugin.demo.JARActivity;
import com.alnera.httptools.GetJSONObjectPostUtil;
import com.alnera.httptools.GetJsonListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhifuActivity extends Activity implements View.OnClickListener {

	private Button login_btn;

	private ImageView back;

	private Context context;

	private String url = "http://www.shop.example/api/order.php";
	private Intent intent;
	/**
	 * Set to each new instance in init and never cleared in this class, so getActivity returns the
	 * most recently created one.
	 */
	private static Activity act;
	private LinearLayout xuan1;
	private LinearLayout xuan2;
	private CheckBox check1;
	private CheckBox check2;
	private TextView order_pay_total;
	/**
	 * Order id taken from the "id" extra; if that extra is absent it is null and the requests send
	 * the text "null" as order_id.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifu_activity);
		// init must run first because setListener attaches listeners to the views that init finds.
		init();
		setListener();

	}

	private void setListener() {
		login_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		xuan1.setOnClickListener(this);
		xuan2.setOnClickListener(this);
	}

	private void init() {
		context = this;
		act = this;
		intent = getIntent();
		id = intent.getStringExtra("id");
		String money = intent.getStringExtra("money");
		login_btn = (Button) findViewById(R.id.login_btn);
		order_pay_total = (TextView) findViewById(R.id.order_pay_total);
		// The amount is shown exactly as passed, followed by the yuan sign, without parsing or
		// formatting.
		order_pay_total.setText(money + "元");
		back = (ImageView) findViewById(R.id.back);
		xuan1 = (LinearLayout) findViewById(R.id.xuan1);
		xuan2 = (LinearLayout) findViewById(R.id.xuan2);
		check1 = (CheckBox) findViewById(R.id.check1);
		check2 = (CheckBox) findViewById(R.id.check2);
		// the two payment options exclude each other
		check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check2.setChecked(false);
				}
			}
		});
		check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check1.setChecked(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.login_btn:
			// The checkbox listeners uncheck the other box whenever one is checked, so at most one
			// branch runs; with neither box checked the button does nothing.
			if (check2.isChecked()) {
				xutils_zhifubao();
			}
			if (check1.isChecked()) {
				xutils();
			}
			break;
		case R.id.xuan2:
			check1.setChecked(false);
			check2.setChecked(true);
			break;
		case R.id.xuan1:
			check2.setChecked(false);
			check1.setChecked(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Sends pay_type "2". On state "1" the returned "tn" value is passed to JARActivity together
	 * with change=1; otherwise the server's return_data text is shown. Futil.AddHashMap fills the
	 * map before the payment keys are put, so these three keys override any of the same name it
	 * added.
	 */
	public void xutils() {
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "pay");
		map.put("order_id", id + "");
		map.put("pay_type", "2");
		new GetJSONObjectPostUtil(url, map, new GetJsonListener() {
			@Override
			public void onSuccessed(JSONObject result) {

				try {
					// A missing "state" or other key throws JSONException, which is only printed,
					// so the user sees no message in that case.
					if (result.getString("state").equals("1")) {
						String tn = result.getString("tn");
						intent = new Intent(context, JARActivity.class);
						intent.putExtra("tn", tn);
						intent.putExtra("change", 1);
						startActivity(intent);
					} else {
						Futil.showMessage(context,
								result.getString("return_data"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(HttpException error, String msg) {
				Futil.showMessage(context, msg);
			}
		});

	}

	/**
	 * Sends pay_type "1". On success, six reply fields are copied into a WuyeZfbItem that
	 * PayDemoActivity receives as the "item" extra.
	 */
	public void xutils_zhifubao() {
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "pay");
		map.put("order_id", id + "");
		map.put("pay_type", "1");
		new GetJSONObjectPostUtil(url, map, new GetJsonListener() {
			@Override
			public void onSuccessed(JSONObject result) {

				try {
					if (result.getString("state").equals("1")) {
						String out_trade_no = result
								.getString("out_trade_no");
						String notify_url = result.getString("notify_url");
						String subject = result.getString("subject");
						String payment_type = result
								.getString("payment_type");
						String body = result.getString("body");
						String total_fee = result.getString("total_fee");

						WuyeZfbItem item = new WuyeZfbItem();
						item.setBody(body);
						item.setNotify_url(notify_url);
						item.setOut_trade_no(out_trade_no);
						item.setPayment_type(payment_type);
						item.setTotal_fee(total_fee);
						item.setSubject(subject);

						// The server's return_data text is shown on success as well, just before
						// the payment screen opens.
						Futil.showMessage(context,
								result.getString("return_data"));
						intent = new Intent(context, PayDemoActivity.class);
						intent.putExtra("item", item);
						startActivity(intent);
					} else {
						Futil.showMessage(context,
								result.getString("return_data"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(HttpException error, String msg) {
				Futil.showMessage(context, msg);
			}
		});

	}

	public static Activity getActivity() {
		return act;
	}

}
