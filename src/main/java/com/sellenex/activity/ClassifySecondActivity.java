/*
 * Shows the products of one sub-category under a row of tabs for its sibling categories, built
 * from the launching Intent's "name", "id" and "item" extras. init builds the tabs, wires their
 * clicks and sends the first product request; every request passes the shared handler and the code
 * -10. The handler's -10 branch parses the JSON reply into datas_o and installs a new
 * ClassifyThirdAdapter. The cart badge is recounted from the local sql_shoppingcar table in
 * onResume and again when the handler gets 99; the handler is also given to each adapter.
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
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.adapter.ClassifyThirdAdapter;
import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;
import com.sellenex.item.ClassifySecondItem;
import com.sellenex.item.ClassifyThridItem;
import com.sellenex.sql.SqlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ClassifySecondActivity extends Activity implements
		View.OnClickListener {
	private TextView title, car_count;
	private Intent intent;
	/**
	 * Rows of the list on screen; a tab click replaces it with a new empty list before its
	 * request, so the -10 branch appends only that tab's products.
	 */
	private List<ClassifyThridItem> datas_o;
	private ImageView search, back;
	private RelativeLayout car_press;
	private ListView lassifysecond_listview;
	private Context context;
	/**
	 * Id of the category opened; it is compared with each sibling's getId() to pick the
	 * highlighted tab and is sent as type_id in the first request.
	 */
	private String id;
	private SqlHelper helper;
	private SQLiteDatabase db;
	private android.app.AlertDialog.Builder dialog;
	private ClassifyThirdAdapter adapter;
	private LinearLayout button_change;
	/**
	 * Loop counter shared by both tab loops in init; the click listeners use their own counter j
	 * instead.
	 */
	private int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classifysecond_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		// init must run first, because setListener uses the search, back and cart views that init
		// looks up.
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		helper = new SqlHelper();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("sql_shoppingcar", null, null, null, null,
				null, null);
		// The badge counts table rows, so 12 rows show "9+" and 3 rows show "3".
		if (cursor.getCount() > 9) {
			car_count.setText("9+");
		} else {
			car_count.setText(cursor.getCount() + "");
		}
		db.close();
		cursor.close();
	}

	private void setListener() {
		car_press.setOnClickListener(this);
		search.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void init() {
		context = this;
		// Builder handed to every ClassifyThirdAdapter that the handler creates.
		dialog = new android.app.AlertDialog.Builder(context);
		datas_o = new ArrayList<ClassifyThridItem>();
		intent = getIntent();
		String name = intent.getStringExtra("name");
		car_count = (TextView) findViewById(R.id.car_count);
		car_press = (RelativeLayout) findViewById(R.id.car_press);
		title = (TextView) findViewById(R.id.title);
		button_change = (LinearLayout) findViewById(R.id.button_change);
		title.setText(name);
		id = intent.getStringExtra("id");

		// One tab per sibling category; the current one is highlighted
		final ClassifySecondItem item = (ClassifySecondItem) intent
				.getSerializableExtra("item");
		// The Intent must carry a ClassifySecondItem under "item" and a non-null "id", since both
		// are used with no null check.
		final List<ClassifySecondItem> datas = item.getItem();
		for (i = 0; i < datas.size(); i++) {
			TextView textview = new TextView(context);
			if (id.equals(datas.get(i).getId())) {
				textview.setTextColor(getResources().getColor(R.color.goumylove));
				textview.setBackgroundResource( R.drawable.bghui);
			}
			textview.setText(datas.get(i).getName());
			textview.setGravity(Gravity.CENTER);
			// Child ids are the tab indices 0 to n-1, plain ints rather than resource ids; the
			// click listener finds its tab by matching them.
			textview.setId(i);
			// Each tab is 180 pixels wide, since LayoutParams takes raw pixels, and fills the
			// height of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					180, ViewGroup.LayoutParams.MATCH_PARENT);
			textview.setLayoutParams(params);
			button_change.addView(textview);
		}
		for (i = 0; i < datas.size(); i++) {
			button_change.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Restyles every tab: the clicked one gets the highlight and reloads
							// for its category id, and all the others go back to black text on
							// white.
							for (int j = 0; j < datas.size(); j++) {
								if (v.getId() == button_change.getChildAt(j)
										.getId()) {
									TextView text = (TextView) button_change
											.getChildAt(j);

									text.setTextColor(getResources().getColor(
											R.color.goumylove));
									text.setBackgroundResource(R.drawable.bghui);
									HashMap<String, String> map = new HashMap<String, String>();
									datas_o = new ArrayList<ClassifyThridItem>();
									map.put("type", "product");
									map.put("type_id", datas.get(j).getId());
									// Same request as the first load, but with the clicked
									// sibling's id; the -10 branch then replaces the adapter.
									Futil.xutils("http://www.shop.example/api/product.php", map,
											handler, -10);
								} else {
									TextView text = (TextView) button_change
											.getChildAt(j);
									text.setTextColor(getResources().getColor(
											R.color.black_shall));
									text.setBackgroundResource(R.color.white);
								}
							}

						}
					});
		}

		search = (ImageView) findViewById(R.id.search);
		lassifysecond_listview = (ListView) findViewById(R.id.lassifysecond_listview);
		back = (ImageView) findViewById(R.id.back);

		// First product request for the opened category; the list stays empty until the handler
		// gets -10.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "product");
		map.put("type_id", id);
		Futil.xutils("http://www.shop.example/api/product.php", map, handler, -10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			intent = new Intent(context, ClassifySearchActivity.class);
			startActivity(intent);
			break;
		case R.id.car_press:
			intent = new Intent(context, ShoppingCarActivity.class);
			startActivity(intent);
			break;
		}

	}

	// -10: product list loaded; 99: refresh the shopping cart count
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -10) {
				// Expects return_data.list to be an array of objects whose id, name, img, price,
				// standard, unit and content are strings. A missing key throws JSONException,
				// which skips the adapter update.
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONObject object = obj.getJSONObject("return_data");
					JSONArray array = object.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						ClassifyThridItem item = new ClassifyThridItem();
						String id = array.getJSONObject(i).getString("id");
						String name = array.getJSONObject(i).getString("name");
						String img = array.getJSONObject(i).getString("img");
						String price = array.getJSONObject(i)
								.getString("price");
						String standard = array.getJSONObject(i).getString(
								"standard");
						String unit = array.getJSONObject(i).getString("unit");
						String content = array.getJSONObject(i).getString(
								"content");
						item.setContent(content);
						item.setId(id);
						item.setImg(img);
						item.setName(name);
						item.setPrice(price);
						item.setStandard(standard);
						item.setUnit(unit);
						datas_o.add(item);
					}
					// A new adapter each time, because datas_o may now be a different list object.
					adapter = new ClassifyThirdAdapter(datas_o, context, dialog,
							handler);
					lassifysecond_listview.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 99) {
				// Message 99 counts the cart rows the same way onResume does, so the badge can
				// change while this screen stays open.
				helper = new SqlHelper();
				db = helper.getReadableDatabase();
				Cursor cursor = db.query("sql_shoppingcar", null, null, null,
						null, null, null);
				if (cursor.getCount() > 9) {
					car_count.setText("9+");
				} else {
					car_count.setText(cursor.getCount() + "");
				}
				db.close();
				cursor.close();
			}
		}
	};
}
