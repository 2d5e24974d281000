/*
 * Lets the user pick a city from a list the server sends and stores the choice. init shows the
 * saved city and posts a request through Futil.xutils. The reply reaches the handler on the main
 * thread, which fills datas and attaches the list adapter. Tapping a row saves that name under the
 * key city and closes the screen.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCityActivity extends Activity implements View.OnClickListener {
	private Context context;
	private ImageView back;
	private TextView gps_city;
	private ListView listview;
	private List<String> datas;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Acts only on -20, the code that init sends with its request.
			if (msg.what == -20) {
				JSONObject result = (JSONObject) msg.obj;
				try {
					JSONArray list = result.getJSONObject("return_data").getJSONArray("list");
					// Names are appended to datas one by one. If a later entry has no name, the
					// earlier names stay in datas but the adapter below is never set, so the list
					// stays empty.
					for (int i = 0; i < list.length(); i++) {
						datas.add(list.getJSONObject(i).getString("name"));
					}
					listview.setAdapter(new ArrayAdapter<String>(context,
							R.layout.change_city_item, R.id.text, datas));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_city_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		// Runs after init because it uses the views that init looks up.
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Futil.saveValue(context, "city", datas.get(position), 2);
				finish();
			}
		});
	}

	private void init() {
		context = this;
		datas = new ArrayList<String>();
		back = (ImageView) findViewById(R.id.back);
		gps_city = (TextView) findViewById(R.id.gps_city);
		listview = (ListView) findViewById(R.id.listview);
		gps_city.setText(Futil.getValue(context, "city", 2).toString());
		Futil.xutils("http://www.shop.example/api/city.php",
				new HashMap<String, String>(), handler, -20);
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
