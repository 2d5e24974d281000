/*
 * Lists products with a quantity counter on each row and keeps that counter in step with the local
 * SQLite table sql_shoppingcar. getView builds each row and reads the stored quantity for the
 * product id, or shows 0 when the product has no entry. The plus and minus buttons change the
 * count within 0 to 99 and call sql. sql rewrites the product's row in the table and sends empty
 * message 99 to the handler supplied by the owner.
 */
package com.sellenex.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.activity.ImageViewActivity;
import com.sellenex.item.ClassifyThridItem;
import com.sellenex.sql.SqlHelper;
import com.alnera.httptools.LoadNetImageView;

import java.util.List;

@SuppressLint("InflateParams")
public class ClassifyThirdAdapter extends BaseAdapter {
	private List<ClassifyThridItem> datas;
	private Context context;
	private AlertDialog.Builder dialog;
	private int car = 0;
	private ClassifyThirdAdapter adapter;
	private TextView text_car;
	private EditText edittext_count;
	private Intent intent;
	/**
	 * Receives empty message 99 after every change that sql writes to the cart table.
	 */
	private Handler handler;
	private SqlHelper helper;
	private SQLiteDatabase db;

	public ClassifyThirdAdapter(List<ClassifyThridItem> datas, Context context,
			AlertDialog.Builder dialog, Handler handler) {
		super();
		this.datas = datas;
		this.context = context;
		this.dialog = dialog;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and a new holder, so the listeners below always act on the
		// row being returned.
		final HolderView holder = new HolderView();

		convertView = LayoutInflater.from(context).inflate(
				R.layout.classify_second_two_item, null);

		holder.edittext = (TextView) convertView.findViewById(R.id.edittext);
		holder.img = (LoadNetImageView) convertView.findViewById(R.id.img);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.price = (TextView) convertView.findViewById(R.id.price);
		holder.jia = (ImageView) convertView.findViewById(R.id.jia);
		holder.jian = (ImageView) convertView.findViewById(R.id.jian);
		convertView.setTag(holder);
		// 增加
		holder.jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current count is read back from the row's text. At 99 it stays 99, but sql
				// still rewrites the entry with 99.
				int n = Integer.parseInt(holder.edittext.getText().toString());
				if (n < 99)
					n += 1;
				holder.edittext.setText(n + "");
				sql(position, n + "");
			}
		});
		// 减少
		holder.jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count does not go below 0. At 0, sql receives "0", deletes any stored entry
				// and inserts nothing.
				int n = Integer.parseInt(holder.edittext.getText().toString());
				if (n > 0)
					n -= 1;
				holder.edittext.setText(n + "");
				sql(position, n + "");

			}
		});

		holder.img.setImageUrl(context, datas.get(position).getImg());
		holder.name.setText(datas.get(position).getName());
		// Price and standard are joined with no separator between them.
		holder.price.setText(datas.get(position).getPrice()
				+ datas.get(position).getStandard());

		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(context, ImageViewActivity.class);
				intent.putExtra("url", datas.get(position).getImg());
				intent.putExtra("content", datas.get(position).getContent());
				context.startActivity(intent);
			}
		});
		// The stored quantity is looked up by product id, opening and closing the database once
		// per row shown.
		helper = new SqlHelper();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from sql_shoppingcar where id=?",
				new String[] { datas.get(position).getId() });
		if (cursor.moveToNext()) {
			holder.edittext.setText(cursor.getString(cursor
					.getColumnIndex("number")));
		} else {
			holder.edittext.setText("0");
		}
		cursor.close();
		db.close();
		return convertView;
	}

	class HolderView {
		private LoadNetImageView img;
		private TextView name;
		private TextView price;
		private ImageView jia;
		private ImageView jian;
		private TextView edittext;
		private TextView danwei;
	}

	/**
	 * Replaces the product's cart entry. Any existing row for the id is deleted and a new one is
	 * inserted with the full product fields; for example, change "3" leaves one row with number 3.
	 * Change "0" only deletes. An empty change also only deletes, and skips the parseInt that
	 * would fail on it.
	 */
	public void sql(int index, String change) {
		helper = new SqlHelper();
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from sql_shoppingcar where id=?",
				new String[] { datas.get(index).getId() });
		if (!change.equals("")) {
			if (cursor.moveToNext()) {
				db.delete("sql_shoppingcar", "id=?",
						new String[] { datas.get(index).getId() });
			}
			ContentValues values = new ContentValues();
			values.put("id", datas.get(index).getId());
			values.put("name", datas.get(index).getName());
			values.put("img", datas.get(index).getImg());
			values.put("price", datas.get(index).getPrice());
			values.put("standard", datas.get(index).getStandard());
			values.put("unit", datas.get(index).getUnit());
			// Runs for "0" too, but those values are never inserted.
			values.put("number", Integer.parseInt(change));
			if (!change.equals("0"))
				db.insert("sql_shoppingcar", null, values);
		} else {
			if (cursor.moveToNext()) {
				db.delete("sql_shoppingcar", "id=?",
						new String[] { datas.get(index).getId() });
			}
		}
		handler.sendEmptyMessage(99);
		cursor.close();
		db.close();
	}
}
