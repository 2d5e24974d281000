/*
 * Shows the cart: each row has the product name, its count, the unit price and the line total. The
 * plus and minus buttons change the count within 0 to 99 and call sql. sql updates the product's
 * number in sql_shoppingcar, deletes the row at 0, and sends empty message 99 to the owner's
 * handler. Rows are recycled through the view's tag. The displayed count comes from the item's
 * number, not from the database.
 */
package com.sellenex.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.item.ClassifyThridItem;
import com.sellenex.sql.SqlHelper;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("InflateParams")
public class ShoppingCarAdapter extends BaseAdapter {
	private List<ClassifyThridItem> datas;
	private Context context;
	private SqlHelper helper;
	private SQLiteDatabase db;
	private Handler handler;

	public ShoppingCarAdapter(List<ClassifyThridItem> datas, Context context,
			Handler handler) {
		super();
		this.datas = datas;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final copy of the position for the listeners; they are attached again on every bind, so
		// a recycled row acts on its current position.
		final int index = position;
		final HolderView view;
		if (convertView == null) {
			view = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shoppingcar_item, null);
			view.title = (TextView) convertView.findViewById(R.id.title);
			view.count = (TextView) convertView.findViewById(R.id.count);
			view.price = (TextView) convertView.findViewById(R.id.price);
			view.money = (TextView) convertView.findViewById(R.id.money);
			view.jia = (ImageView) convertView.findViewById(R.id.jia);
			view.jian = (ImageView) convertView.findViewById(R.id.jian);
			convertView.setTag(view);
		} else {
			view = (HolderView) convertView.getTag();
		}
		// 增加
		view.jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parses the shown count and caps it at 99 before storing it.
				int n = Integer.parseInt(view.count.getText().toString());
				if (n < 99)
					n += 1;
				view.count.setText(n + "");
				sql(index, n + "");
			}
		});
		// 减少
		view.jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At 0 the count stays 0, and sql("0") removes the product's row from the table.
				int n = Integer.parseInt(view.count.getText().toString());
				if (n > 0)
					n -= 1;
				view.count.setText(n + "");
				sql(index, n + "");

			}
		});

		view.title.setText(datas.get(position).getName());
		// Sets the count from the item's number string, which the line total below also parses as
		// a float.
		view.count.setText(datas.get(position).getNumber());
		view.price.setText("￥"
				+ datas.get(position).getPrice()
				+ datas.get(position).getStandard());
		// The line total is price times number with two decimals; for example price "2.5" and
		// number "3" give "7.50". The buttons change only the count text and the table, not datas,
		// so this total follows the item's number.
		DecimalFormat dcf = new DecimalFormat("0.00");
		view.money.setText("￥"
				+ dcf.format(Float.parseFloat(datas.get(position).getPrice())
				* Float.parseFloat(datas.get(position).getNumber())));
		return convertView;
	}

	class HolderView {
		private TextView title;
		private ImageView jia;
		private ImageView jian;
		private TextView count;
		private TextView price;
		private TextView money;
	}

	/**
	 * Only updates an existing entry and never inserts one, so an id missing from the table is
	 * left unchanged apart from the handler message.
	 */
	public void sql(int index, String change) {
		helper = new SqlHelper();
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from sql_shoppingcar where id=?",
				new String[] { datas.get(index).getId() });
		ContentValues values = new ContentValues();
		values.put("number", Integer.parseInt(change));
		db.update("sql_shoppingcar", values, "id=?",
				new String[] { datas.get(index).getId() });
		// The number is updated before this check, so "0" first writes 0 and then removes the row.
		if (change.equals("0")) {
			db.delete("sql_shoppingcar", "id=?",
					new String[] { datas.get(index).getId() });
		}
		handler.sendEmptyMessage(99);
		cursor.close();
		db.close();
	}
}
