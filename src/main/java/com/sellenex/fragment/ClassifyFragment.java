/*
 * Shows a two-level catalogue: first-level names in a ListView, and the second-level entries of
 * the selected one in a GridView. One request fills datas with ClassifySecondItem objects, each
 * holding its children in item, and fills names with the matching first-level names at the same
 * positions. index marks the selected first-level position. Both adapters read index, so any
 * change to it must be followed by notifyDataSetChanged on both.
 */
package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.alnera.httptools.LoadNetImageView;
import com.sellenex.activity.ClassifySearchActivity;
import com.sellenex.activity.ClassifySecondActivity;
import com.sellenex.control.Futil;
import com.sellenex.item.ClassifySecondItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类: 左边一级分类, 右边所选一级分类的二级分类
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ClassifyFragment extends Fragment implements View.OnClickListener {
	private View view;
	private Context context;
	private Intent intent;
	private TextView classify_search;
	private ListView classify_listview;
	private GridView classify_gridview;
	// First-level entries in reply order; names holds these entries' names at the same positions.
	private List<ClassifySecondItem> datas = new ArrayList<ClassifySecondItem>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> firstAdapter;
	private BaseAdapter secondAdapter;
	// Position of the selected first-level entry. It starts at 0, so the first entry is shown
	// before any tap.
	private int index;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -19 is the code init sends with its request.
			if (msg.what == -19) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONArray array = obj.getJSONObject("return_data").getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						ClassifySecondItem first = new ClassifySecondItem();
						first.setId(array.getJSONObject(i).getString("id"));
						first.setName(array.getJSONObject(i).getString("name"));
						JSONArray array2 = array.getJSONObject(i).getJSONArray("item");
						List<ClassifySecondItem> seconds = new ArrayList<ClassifySecondItem>();
						for (int j = 0; j < array2.length(); j++) {
							ClassifySecondItem second = new ClassifySecondItem();
							second.setId(array2.getJSONObject(j).getString("id"));
							second.setName(array2.getJSONObject(j).getString("name"));
							second.setImg(array2.getJSONObject(j).getString("img"));
							seconds.add(second);
						}
						first.setItem(seconds);
						// datas and names grow together at the end of each entry. An entry whose
						// children fail to parse is left out of both, so they stay aligned, but
						// the adapters are then not notified.
						datas.add(first);
						names.add(first.getName());
					}
					// firstAdapter was built on the names list itself, so appending to names and
					// notifying is enough to show the new names.
					firstAdapter.notifyDataSetChanged();
					secondAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated and wired only once; later calls reuse the same view and its data.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.classify_fragment, null);
			init();
			setListener();
		}
		// Detaches the kept view from any earlier parent, because adding a view that already has
		// one throws.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void setListener() {
		classify_search.setOnClickListener(this);
		classify_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// With A holding 3 children and B holding 5, tapping B sets index to 1. The list
				// then recolours B and the grid switches to B's 5 entries.
				index = position;
				firstAdapter.notifyDataSetChanged();
				secondAdapter.notifyDataSetChanged();
			}
		});
		// the activity builds one tab per entry of item.getItem(), the chosen one's siblings
		classify_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ClassifySecondItem item = datas.get(index).getItem().get(position);
				intent = new Intent(context, ClassifySecondActivity.class);
				intent.putExtra("name", item.getName());
				intent.putExtra("id", item.getId());
				// The whole first-level entry is sent as a Serializable extra, including its
				// ArrayList of children.
				intent.putExtra("item", datas.get(index));
				startActivity(intent);
			}
		});
	}

	private void init() {
		context = getActivity();
		classify_search = (TextView) view.findViewById(R.id.classify_search);
		classify_listview = (ListView) view.findViewById(R.id.classify_listview);
		classify_gridview = (GridView) view.findViewById(R.id.classify_gridview);
		firstAdapter = new ArrayAdapter<String>(context, R.layout.classfirst_item,
				R.id.textview, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v.findViewById(R.id.textview)).setTextColor(context
						.getResources().getColor(position == index ? R.color.goumylove
								: R.color.black_shall));
				return v;
			}
		};
		classify_listview.setAdapter(firstAdapter);
		secondAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Returns 0 until the reply arrives, so the grid never calls get(index) on an
				// empty datas.
				return datas.size() == 0 ? 0 : datas.get(index).getItem().size();
			}

			@Override
			public Object getItem(int position) {
				return datas.get(index).getItem().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates only for a new cell; a recycled cell is refilled below.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.secondclassifyitem, null);
				}
				ClassifySecondItem item = datas.get(index).getItem().get(position);
				((LoadNetImageView) convertView.findViewById(R.id.img)).setImageUrl(context,
						item.getImg());
				((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
				return convertView;
			}
		};
		classify_gridview.setAdapter(secondAdapter);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "classify");
		// xutils also adds the stored member_id and session_key to this map.
		Futil.xutils("http://www.shop.example/api/product.php", map, handler, -19);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classify_search:
			intent = new Intent(context, ClassifySearchActivity.class);
			startActivity(intent);
			break;
		}
	}
}
