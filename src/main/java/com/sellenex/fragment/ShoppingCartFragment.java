/*
 * Shows the cart stored in the local SQLite table sql_shoppingcar, totals it, and lets the user
 * clear it, submit it as an order or go back to shopping. Each onResume calls sql(), which
 * rebuilds datas from the table, shows either the list or the empty panel, and attaches a new
 * adapter. Submitting posts the rows through Futil.xutils and hands the reply to the shared
 * handler under code -13. That reply opens the payment or orders screen and then empties the
 * table. Code 99 only reloads. The fields helper, db and datas are reassigned by several methods
 * and read by the others.
 */
package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.activity.HomeActivity;
import com.sellenex.activity.MyOrderActivity;
import com.sellenex.activity.ZhifuActivity;
import com.sellenex.adapter.ShoppingCarAdapter;
import com.sellenex.control.Futil;
import com.sellenex.item.ClassifyThridItem;
import com.sellenex.sql.SqlHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：购物车
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ShoppingCartFragment extends Fragment implements View.OnClickListener {
	private TextView shoppingcar_clear;
	private TextView go_caigou;
	private Button shoppingcar_sure;
	private TextView shoppingcar_price;
	private ListView shoppingcar_listview;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RelativeLayout relative_all;
	private LinearLayout relative_all2;

	private StringBuilder strbuilder;
	private Intent intent;
	private SQLiteDatabase db;
	private SqlHelper helper;
	private List<ClassifyThridItem> datas;
	private ShoppingCarAdapter adapter;
	private View view;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached on the fragment, so init and setListener run only once per
		// instance, and widgets keep their state when the fragment is shown again.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.shoppingcart_fragment, null);
			init();
			setListener();
		}
		// A cached view may still belong to the previous container, and returning a view that has
		// a parent makes the framework throw, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void setListener() {
		go_caigou.setOnClickListener(this);
		shoppingcar_clear.setOnClickListener(this);
		shoppingcar_sure.setOnClickListener(this);
	}

	private void init() {
		context = getActivity();
		radiobutton1 = (RadioButton) view.findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) view.findViewById(R.id.radiobutton2);
		go_caigou = (TextView) view.findViewById(R.id.go_caigou);
		relative_all = (RelativeLayout) view.findViewById(R.id.relative_all);
		relative_all2 = (LinearLayout) view.findViewById(R.id.relative_all2);

		shoppingcar_clear = (TextView) view.findViewById(R.id.shoppingcar_clear);
		shoppingcar_sure = (Button) view.findViewById(R.id.shoppingcar_sure);
		shoppingcar_price = (TextView) view.findViewById(R.id.shoppingcar_price);

		shoppingcar_listview = (ListView) view.findViewById(R.id.shoppingcar_listview);
	}

	@Override
	public void onResume() {
		// Reloading on every resume picks up rows that other screens added or changed while this
		// fragment was hidden.
		sql();
		super.onResume();
	}

	/**
	 * 加载数据库,创建并填充
	 */
	private void sql() {
		// A fresh list is made on each load, so an adapter built on the old list would go stale; a
		// new adapter is created below when rows exist.
		datas = new ArrayList<ClassifyThridItem>();
		helper = new SqlHelper();
		db = helper.getReadableDatabase();
		/**
		 * 第一个参数String：表名 
		 * 第二个参数String[]:要查询的列名 
		 * 第三个参数String：查询条件 
		 * 第四个参数String[]：查询条件的参数 
		 * 第五个参数String:对查询的结果进行分组 
		 * 第六个参数String：对分组的结果进行限制 
		 * 第七个参数String：对查询的结果进行排序
		 */
		Cursor cursor = db.query("sql_shoppingcar", null, null, null, null, null, null);
		// 从游标中取数据
		if (cursor.moveToNext()) {

			// The first row is read here and the while loop reads the rest; an empty table skips
			// to the else branch, which shows a zero total.
			ClassifyThridItem item = new ClassifyThridItem();
			item.setId(cursor.getString(cursor.getColumnIndex("id")));
			item.setImg(cursor.getString(cursor.getColumnIndex("img")));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			item.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			item.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
			item.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
			item.setNumber(cursor.getString(cursor.getColumnIndex("number")));
			datas.add(item);
			while (cursor.moveToNext()) {
				ClassifyThridItem items = new ClassifyThridItem();
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String img = cursor.getString(cursor.getColumnIndex("img"));
				String price = cursor.getString(cursor.getColumnIndex("price"));
				String standard = cursor.getString(cursor.getColumnIndex("standard"));
				String unit = cursor.getString(cursor.getColumnIndex("unit"));
				String number = cursor.getString(cursor.getColumnIndex("number"));
				items.setId(id);
				items.setImg(img);
				items.setName(name);
				items.setPrice(price);
				items.setStandard(standard);
				items.setUnit(unit);
				items.setNumber(number);
				datas.add(items);
			}
			// Worked total: rows priced "2.5" with number 3 and "1" with number 2 give 7.5 + 2 =
			// 9.5, shown as "￥9.50"; a null or non-numeric price or number throws
			// NumberFormatException.
			float all_price = 0;
			for (int i = 0; i < datas.size(); i++) {
				float pr = Float.parseFloat(datas.get(i).getPrice());
				all_price += Float.parseFloat(datas.get(i).getNumber())* pr;
			}
			DecimalFormat dcf = new DecimalFormat("0.00");
			shoppingcar_price.setText("￥" + dcf.format(all_price));
		} else {
			shoppingcar_price.setText("￥ 0 ");
		}
		// With no rows, relative_all is hidden and the relative_all2 panel is shown instead.
		if (datas.size() == 0) {
			relative_all.setVisibility(View.GONE);
			relative_all2.setVisibility(View.VISIBLE);
		} else {
			relative_all.setVisibility(View.VISIBLE);
			relative_all2.setVisibility(View.GONE);
			// The adapter receives the same handler, and message code 99 on it triggers a reload
			// below.
			adapter = new ShoppingCarAdapter(datas, context,handler);
			shoppingcar_listview.setAdapter(adapter);

		}
		db.close();
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清空购物车
		case R.id.shoppingcar_clear:
			Futil.showDialog(context, "是否清空购物车", "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// Confirming deletes every cart row, reloads this view, and then
								// calls sql_car on the host HomeActivity.
								helper = new SqlHelper();
								db = helper.getReadableDatabase();
								db.delete("sql_shoppingcar", null, null);
								db.close();
								sql();
								((HomeActivity) getActivity()).sql_car();
							}
						}
					});

			break;
		// 提交
		case R.id.shoppingcar_sure:
			// Submission is only offered for a non-empty cart, which also keeps xutils from
			// calling deleteCharAt on an empty builder.
			if (datas != null && datas.size() != 0) {
				Futil.showDialog(context, "是否提交订单？", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									xutils();
								}
							}
						});

			} else
				Futil.showMessage(context, "暂无商品,请选购");
			break;
		// 前往采购
		case R.id.go_caigou:
			// This cast requires the host activity to be HomeActivity; any other host throws
			// ClassCastException.
			HomeActivity act = (HomeActivity) this.getActivity();
			act.change();
			break;
		default:
			break;
		}

	}

	// The product string joins "id|number" pairs with "_", so items (a,2) and (b,5) become
	// "a|2_b|5". pay_type is "0" when radiobutton1 is checked and "1" otherwise. Code -13 routes
	// the reply to handleMessage.
	public void xutils() {
		strbuilder = new StringBuilder();
		for (int i = 0; i < datas.size(); i++) {
			strbuilder.append(datas.get(i).getId() + "|"
					+ datas.get(i).getNumber() + "_");
		}
		// This removes the trailing "_". It needs at least one item, or the index becomes -1 and
		// the call throws.
		strbuilder.deleteCharAt(strbuilder.length() - 1);
		Map<String, String> post = new HashMap<String, String>();
		post.put("type", "buy");
		post.put("product", strbuilder.toString());
		post.put("pay_type", radiobutton1.isChecked() ? "0" : "1");
		Futil.xutils("https://www.shop.example/api/order.php", post, handler, -13);

	}

	// The no-argument Handler binds to the looper of the thread that constructs the fragment.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -13) {
				// msg.obj is taken to be a JSONObject; the text in return_data is shown to the
				// user before navigating.
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String object = obj.getString("return_data");
					Futil.showMessage(context, object);
					if (radiobutton1.isChecked()) {
						// The payment screen receives the order id and the displayed total text,
						// including its "￥" prefix.
						String order_id = obj.getString("order_id");
						intent = new Intent(context, ZhifuActivity.class);
						intent.putExtra("id", order_id);
						intent.putExtra("money", shoppingcar_price.getText().toString());
						startActivity(intent);
					} else {
						intent = new Intent(context, MyOrderActivity.class);
						startActivity(intent);
					}
					// 如果下单成功，刷新购物车,清空sql表的数据
					helper = new SqlHelper();
					db = helper.getReadableDatabase();
					db.delete("sql_shoppingcar", null, null);
					db.close();
					sql();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if(msg.what == 99){
				// Code 99 reloads the list and asks HomeActivity to refresh through sql_car.
				sql();
				HomeActivity act = (HomeActivity) ShoppingCartFragment.this.getActivity();
				act.sql_car();
			}
		}
	};

}
