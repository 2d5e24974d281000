/*
 * Shows one order's lines, fields and status, and lets the user cancel or delete it. init reads
 * the order id and the status zt from the launching intent and posts an "info" request under -15.
 * The handler fills the line list, sizes the list view, and sets the header text views. Depending
 * on the status, it either shows the pay button or relabels the cancel view. Tapping the cancel
 * view posts "del" under -17 or "cancel" under -16 depending on zt. Either reply closes the screen
 * when state is "1" and otherwise shows the server's return_data.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.adapter.MyOrderDetailAdapter;
import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;
import com.sellenex.control.SetViewHeight;
import com.sellenex.item.MyorderdetailItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * The field initializer captures the activity itself, so context is set before onCreate runs
	 * and init does not need to assign it.
	 */
	private Context context = this;
	private ImageView back;
	private Intent intent;
	private String id, zt;
	private TextView order_num, order_zhuangtai, order_time, order_phone,
			order_addr, text_fukuan,tv_cancel;
	private ListView listview;
	private List<MyorderdetailItem> datas;
	private MyOrderDetailAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -15) {
				JSONObject result = (JSONObject) msg.obj;
				try {
					// Kept final because the pay button's listener below reads total from it
					// later, when the button is tapped.
					final JSONObject result1 = result.getJSONObject("return_data");
					JSONArray order_info_list = result1.getJSONArray("order_info");
					for (int i = 0; i < order_info_list.length(); i++) {
						MyorderdetailItem item = new MyorderdetailItem();
						String name = order_info_list.getJSONObject(i).getString("name");
						String price = order_info_list.getJSONObject(i).getString("price");
						String num = order_info_list.getJSONObject(i).getString("num");
						String unit = order_info_list.getJSONObject(i).getString("unit");
						String total = order_info_list.getJSONObject(i).getString("total");
						item.setName(name);
						item.setNum(num);
						item.setPrice(price);
						item.setTotal(total);
						item.setUnit(unit);
						datas.add(item);
					}
					adapter = new MyOrderDetailAdapter(datas,context);
					listview.setAdapter(adapter);
					SetViewHeight.setListViewHeightBasedOnChildren(listview);
					adapter.notifyDataSetChanged();
					String	order_staus = result1.getString("order_status");
						// Only "待付款" shows the pay button and only "已取消" hides it; any other
						// status leaves the pay view and the cancel label as the layout set them.
						if (order_staus.equals("待付款")) {
							text_fukuan.setVisibility(View.VISIBLE);
							tv_cancel.setText("取消订单");
							text_fukuan.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									intent = new Intent(context,ZhifuActivity.class);
									try {
										intent.putExtra("id", id);
										// The pay screen gets the order id from the launching
										// intent and the total from this reply. If total is
										// missing, the exception is printed and the screen still
										// opens without a money extra.
										intent.putExtra("money", result1.getString("total")+"");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									startActivity(intent);
								}
							});
						}else if(order_staus.equals("已取消")){
							text_fukuan.setVisibility(View.GONE);
							tv_cancel.setText("删除订单");
						}
					// These header fields are set after the list and status handling. A missing
					// key here leaves the list and buttons already updated but stops the remaining
					// text updates.
					order_num.setText("订单号码：" + result1.getString("order_no"));
					order_time.setText("订单时间："
							+ result1.getString("order_time"));
					order_phone.setText("手机号码：" + result1.getString("phone"));
					order_addr.setText("收货地址：" + result1.getString("addr"));
					order_zhuangtai.setText("订单状态："
							+ result1.getString("order_status"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==-16){
				JSONObject result = (JSONObject) msg.obj;
				try {
					String	state = result.getString("state");
					// State "1" counts as success; any other value shows return_data from the same
					// reply, so that key must be present for the message to appear.
					if (state.equals("1")) {
						Futil.showMessage(MyOrderDetailActivity.this,"取消订单成功");
						finish();
					}else{
						Futil.showMessage(MyOrderDetailActivity.this,result.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==-17){
				JSONObject result = (JSONObject) msg.obj;
				try {
					String	state = result.getString("state");
					if (state.equals("1")) {
						Futil.showMessage(MyOrderDetailActivity.this,"删除订单成功");
						finish();
					}else{
						Futil.showMessage(MyOrderDetailActivity.this,result.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderdetail_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	private void init() {
		intent = getIntent();
		id = intent.getStringExtra("id");
		zt = intent.getStringExtra("zt");
		text_fukuan = (TextView) findViewById(R.id.text_fukuan);
		order_num = (TextView) findViewById(R.id.order_num);
		order_zhuangtai = (TextView) findViewById(R.id.order_zhuangtai);
		order_time = (TextView) findViewById(R.id.order_time);
		order_phone = (TextView) findViewById(R.id.order_phone);
		order_addr = (TextView) findViewById(R.id.order_addr);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		back = (ImageView) findViewById(R.id.back);
		datas  = new ArrayList<MyorderdetailItem>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "info");
		// id comes from the intent extra read above; the request is sent from init, so it runs
		// once each time this screen is created.
		map.put("order_id", id);
		Futil.xutils("http://www.shop.example/api/order.php", map, handler, -15);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.tv_cancel:
			// The choice uses zt from the launching intent, not the status in the -15 reply. An
			// order passed in as "已取消" is deleted, and every other status is cancelled.
			if (zt.equals("已取消")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "del");
				map.put("order_id", id);
				Futil.xutils("http://www.shop.example/api/order.php", map, handler, -17);
			}else{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "cancel");
				map.put("order_id", id);
				map.put("cancel_descri", "2");
				Futil.xutils("http://www.shop.example/api/order.php", map, handler, -16);
			}
			break;
		}
	}
}
