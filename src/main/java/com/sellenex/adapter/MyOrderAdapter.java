/*
 * Feeds a ListView one row per MyOrderItem. Each row's five text views are found once and kept in
 * a holder in the view's tag, so recycled rows skip both inflation and lookups.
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

import com.sellenex.item.MyOrderItem;

import java.util.List;

@SuppressLint("InflateParams")
public class MyOrderAdapter extends BaseAdapter {
	private List<MyOrderItem> datas;
	private Context context;

	public MyOrderAdapter(List<MyOrderItem> datas, Context context) {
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
		// Rows have no stable ids, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView view;
		// Only a new row is inflated and looked up. A recycled row brings its holder back through
		// getTag, which is why setTag must follow the lookups.
		if (convertView == null) {
			view = new HolderView();
			// Inflated with a null parent, the case the InflateParams suppression covers; the
			// layout root's XML layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myorder_item, null);
			view.title = (TextView) convertView.findViewById(R.id.title);
			view.name = (TextView) convertView.findViewById(R.id.name);
			view.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
			view.time = (TextView) convertView.findViewById(R.id.time);
			view.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(view);
		} else {
			view = (HolderView) convertView.getTag();
		}
		MyOrderItem item = datas.get(position);
		// Every field is set on each call, because a recycled row still shows the previous order's
		// text.
		view.title.setText("订单号：" + item.getOrder_no());
		view.name.setText(item.getSname());
		view.zhuangtai.setText(item.getOrder_status());
		view.time.setText(item.getOrder_time());
		view.price.setText("￥" + item.getTotal());
		return convertView;
	}

	class HolderView {
		private TextView title;
		private TextView name;
		private TextView zhuangtai;
		private TextView time;
		private TextView price;
	}
}
