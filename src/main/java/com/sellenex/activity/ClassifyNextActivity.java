/*
 * Shows the products of one category, whose id and title arrive as the "id" and "title" extras.
 * onCreate requests the list from the product endpoint (type "head") with reply code -10. The
 * handler turns each JSON entry into a ClassifyThridItem and binds the list through a
 * ClassifyThirdAdapter, which is handed the dialog builder and this handler. The cart badge counts
 * rows in the local "sql_shoppingcar" table, capped at "9+", and is recomputed in onResume and on
 * message 99. Tapping the cart opens ShoppingCarActivity.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.adapter.ClassifyThirdAdapter;
import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;
import com.sellenex.item.ClassifyThridItem;
import com.sellenex.sql.SqlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ClassifyNextActivity extends Activity implements View.OnClickListener {
	private ListView lassifysecond_listview;
	private ClassifyThirdAdapter adapter;
	private List<ClassifyThridItem> datas;
	private TextView title;
	private Intent intent;
	private String id;
	private Context context;
	private AlertDialog.Builder dialog;
	private RelativeLayout car_press;
	private ImageView back;
	private SqlHelper helper;
	private SQLiteDatabase db;
	private TextView car_count;

	@Override
	protected void onResume() {
		super.onResume();
		helper = new SqlHelper();
		db = helper.getReadableDatabase();
		Cursor	cursor = db.query("sql_shoppingcar", null, null, null, null,
				null, null);
		if (cursor.getCount()>9) {
		car_count.setText("9+");
		}else {
			car_count.setText(cursor.getCount()+"");
		}
		db.close();
		cursor.close();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classifyno_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void setListener() {
		car_press.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void init() {
		context = this;
		// Built once here and passed to every adapter created by the handler.
		dialog = new AlertDialog.Builder(context);
		datas = new ArrayList<ClassifyThridItem>();
		intent = getIntent();
		car_count = (TextView)findViewById(R.id.car_count);
		car_press = (RelativeLayout)findViewById(R.id.car_press);
		title = (TextView) findViewById(R.id.title);
		lassifysecond_listview = (ListView) findViewById(R.id.lassifysecond_listview);
		back = (ImageView) findViewById(R.id.back);
		// The category id read here is sent as "head_id". The handler's loop variable of the same
		// name shadows this field.
		id = intent.getStringExtra("id");
		title.setText(intent.getStringExtra("title"));


		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "head");
		map.put("head_id", id);
		// The product list arrives later on the handler as message -10. Until then the list view
		// has no adapter.
		Futil.xutils("http://www.store.example/api/product.php", map, handler, -10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.car_press:
			intent = new Intent(context, ShoppingCarActivity.class);
			startActivity(intent);
			break;
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -10) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONObject object = obj.getJSONObject("return_data");
					JSONArray array = object.getJSONArray("list");
					// Every entry needs all seven keys. A missing key throws, which stops the loop
					// and skips setting the adapter, although items already parsed stay in datas.
					for (int i = 0; i < array.length(); i++) {
						ClassifyThridItem item = new ClassifyThridItem();
						String id = array.getJSONObject(i).getString("id");
						String name = array.getJSONObject(i).getString("name");
						String img = array.getJSONObject(i).getString("img");
						String price = array.getJSONObject(i).getString("price");
						String standard = array.getJSONObject(i)
								.getString("standard");
						String unit = array.getJSONObject(i).getString("unit");
						String content = array.getJSONObject(i)
								.getString("content");
						item.setContent(content);
						item.setId(id);
						item.setImg(img);
						item.setName(name);
						item.setPrice(price);
						item.setStandard(standard);
						item.setUnit(unit);
						// datas is appended to and never cleared, so a second -10 reply would add
						// its items after the first set.
						datas.add(item);
					}
					// The adapter gets this handler so it can post message 99 back when it changes
					// the cart.
					adapter = new ClassifyThirdAdapter(datas, context, dialog,
							handler);
					lassifysecond_listview.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what==99) {
				// refresh the cart badge after an item was added
				helper = new SqlHelper();
				db = helper.getReadableDatabase();
				Cursor cursor = db.query("sql_shoppingcar", null, null, null, null, null, null);
				if (cursor.getCount()>9) {
				car_count.setText("9+");
				}else {
					car_count.setText(cursor.getCount()+"");
				}
				db.close();
				cursor.close();
				// Relies on the adapter created by an earlier -10 reply, because adapter is still
				// null before that.
				adapter.notifyDataSetChanged();
			}
		}
	};
}
