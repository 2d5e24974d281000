/*
 * Feeds a list the goods of one order, showing each MyorderdetailItem's name, unit price,
 * quantity, unit and line total. The holder is kept in each row's tag, so recycled rows skip
 * inflation and lookups.
 */
package com.sellenex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.item.MyorderdetailItem;

import java.util.List;

@SuppressLint("InflateParams")
public class MyOrderDetailAdapter extends BaseAdapter {
	private List<MyorderdetailItem> datas;
	private Context context;

	public MyOrderDetailAdapter(List<MyorderdetailItem> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView view;
		// A new row is inflated and its holder stored with setTag; a recycled row reuses its
		// holder from getTag.
		if (convertView == null) {
			view = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myorder_shoppingcar_item, null);
			view.name = (TextView) convertView.findViewById(R.id.name);
			view.price = (TextView) convertView.findViewById(R.id.price);
			view.count = (TextView) convertView.findViewById(R.id.count);
			view.danwei = (TextView) convertView.findViewById(R.id.danwei);
			view.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(view);
		} else {
			view = (HolderView) convertView.getTag();
		}
		MyorderdetailItem item = datas.get(position);
		// The getters return String, so setText takes the CharSequence overload. An int passed
		// here would be read as a string resource id instead. Every field is reset because rows
		// are recycled.
		view.name.setText(item.getName());
		view.price.setText(item.getPrice());
		view.count.setText(item.getNum());
		view.danwei.setText(item.getUnit());
		view.money.setText(item.getTotal());
		return convertView;
	}

	class HolderView {
		private TextView name;
		private TextView price;
		private TextView count;
		private TextView danwei;
		private TextView money;
	}
}
