/*
 * Lists the user's orders and opens the detail screen for a tapped one. onResume runs after
 * onCreate and on every return to this screen. It empties the shared datas list, refreshes any
 * existing adapter, and posts a "list" request under -14. The handler appends one MyOrderItem per
 * entry in return_data.list and sets a new adapter over that same list. The item click listener
 * reads from the list to pass the order's id and status on.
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
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.sellenex.tiaoliaojie.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.adapter.MyOrderAdapter;
import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;
import com.sellenex.item.MyOrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView listView;
	/**
	 * Created once in init and reused across every reload; onResume clears it so a repeated visit
	 * does not add new orders after the old ones.
	 */
	private List<MyOrderItem> datas;
	private Context context;
	private ImageView back;
	private MyOrderAdapter adaper;
	private Intent intent;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A JSONException on any entry stops the loop, so entries before it stay in datas but
			// no new adapter is set.
			if (msg.what == -14) {
				JSONObject result = (JSONObject) msg.obj;
				try {
					JSONObject return_data = result
							.getJSONObject("return_data");
					JSONArray list = return_data.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						MyOrderItem item = new MyOrderItem();
						String id = list.getJSONObject(i).getString("id");
						String sname = list.getJSONObject(i).getString("sname");
						String order_no = list.getJSONObject(i).getString(
								"order_no");
						String order_status = list.getJSONObject(i).getString(
								"order_status");
						String order_time = list.getJSONObject(i).getString(
								"order_time");
						String total = list.getJSONObject(i).getString("total");
						item.setId(id);
						item.setOrder_no(order_no);
						item.setOrder_status(order_status);
						item.setSname(sname);
						item.setTotal(total);
						item.setOrder_time(order_time);
						datas.add(item);
					}
					adaper = new MyOrderAdapter(datas, context);
					listView.setAdapter(adaper);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing and notifying before the request keeps the list view from showing rows that are
		// no longer in datas while the reply is pending.
		if (datas != null) {
			datas.clear();
			if (adaper != null) {
				adaper.notifyDataSetChanged();
			}
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "list");
		Futil.xutils("http://www.shop.example/api/order.php", map, handler, -14);

	}

	private void init() {
		context = this;
		datas = new ArrayList<MyOrderItem>();
		listView = (PullToRefreshListView) findViewById(R.id.myorder_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				intent = new Intent(context, MyOrderDetailActivity.class);
				// Tapping the first order gives position 1, which reads datas.get(0); the two
				// extras are read by the detail screen as id and zt.
				intent.putExtra("id", datas.get(position - 1).getId());
				intent.putExtra("zt", datas.get(position - 1).getOrder_status());
				startActivity(intent);
			}
		});
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
