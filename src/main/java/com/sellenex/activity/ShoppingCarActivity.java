/*
 * Shows the cart stored in the local SQLite table sql_shoppingcar, totals it, and submits it as an
 * order. sql() rebuilds the item list, the total and the adapter from the table. It runs on every
 * resume, after clearing, after ordering and on message 99. Submitting asks for confirmation, then
 * xutils() encodes the items and payment choice and posts them tagged -13. The handler then opens
 * the payment or order screen, empties the table and finishes.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.adapter.ShoppingCarAdapter;
import com.sellenex.control.Futil;
import com.sellenex.item.ClassifyThridItem;
import com.sellenex.sql.SqlHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCarActivity extends Activity implements View.OnClickListener {
	
	private Context context;
	private TextView go_caigou;
	private RelativeLayout relative_all;//购物车不为空
	private LinearLayout relative_all2;	//购物车为空
	private RadioGroup radiogroup;
	private RadioButton radiobutton1,radiobutton2;
	private ImageView back;
	private Intent intent;
	private TextView shoppingcar_clear;
	private Button shoppingcar_sure;
	private TextView shoppingcar_price;
	private ListView shoppingcar_listview;
	private SqlHelper helper;
	private SQLiteDatabase db;
	/**
	 * Rows loaded by the latest sql() call; null until the first onResume. Both the total and the
	 * order string are built from this list.
	 */
	private List<ClassifyThridItem> datas;
	private ShoppingCarAdapter adapter;
	private StringBuilder strbuilder;
	
	/**
	 * Runs on the main thread that created it, and is also handed to each ShoppingCarAdapter built
	 * in sql().
	 */
	private  Handler handler =new Handler() { 
		public void handleMessage(Message msg) {
			if(msg.what==-13){
				JSONObject bean=(JSONObject) msg.obj;
				try {
					//下单
					String object=bean.getString("return_data");
					//获取支付方式
					if(radiobutton1.isChecked()){
						//在线支付
						String order_id=bean.getString("order_id");
						// Online payment (radiobutton1) needs "order_id" in the reply. If it is
						// missing, the JSONException skips navigation, clearing and finish, so the
						// cart stays. The displayed total, including its "￥" prefix, is passed as
						// "money".
						intent=new Intent(context, ZhifuActivity.class);
						intent.putExtra("id",order_id);
						intent.putExtra("money", shoppingcar_price.getText().toString());
						startActivity(intent);
					} else{
						//线下支付
						intent=new Intent(context, MyOrderActivity.class);
						startActivity(intent);
					}
					Futil.showMessage(context, object);
					//下单后清空购物车
					helper=new SqlHelper();
	  				db=helper.getReadableDatabase();
	  				db.delete("sql_shoppingcar", null, null);
	  				db.close();
	  				sql();
	  				finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}else if(msg.what==99){
				// Code 99 only reloads the cart from the database.
				sql();
			}
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcart_activity);
		init();
		setListener();
		
		
	}

	@Override
	public void onResume() {
		// Reloads the cart each time this screen returns, so rows changed by other screens show
		// up.
		sql();
		super.onResume();
	}


	private void setListener() {
		go_caigou.setOnClickListener(this);
		back.setOnClickListener(this);
		shoppingcar_clear.setOnClickListener(this);
		shoppingcar_sure.setOnClickListener(this);
	}
	private void init() {
		context=ShoppingCarActivity.this;
		go_caigou=(TextView) findViewById(R.id.go_caigou);
		
		relative_all=(RelativeLayout) findViewById(R.id.relative_all);
		relative_all2=(LinearLayout) findViewById(R.id.relative_all2);
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup);
		radiobutton1=(RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2=(RadioButton) findViewById(R.id.radiobutton2);
		
		back=(ImageView) findViewById(R.id.back);
		
		shoppingcar_clear=(TextView) findViewById(R.id.shoppingcar_clear);
		shoppingcar_sure=(Button) findViewById(R.id.shoppingcar_sure);
		shoppingcar_price=(TextView) findViewById(R.id.shoppingcar_price);
		shoppingcar_listview=(ListView) findViewById(R.id.shoppingcar_listview);
		
	}
	private void sql() {
		float all_price=0;
		DecimalFormat dcf = new DecimalFormat("0.00");
		datas=new ArrayList<ClassifyThridItem>();
		helper = new SqlHelper();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("sql_shoppingcar", null,
				null, null, null, null, null);

		// The first row is read before the loop and the remaining rows inside it. Together, every
		// row becomes one ClassifyThridItem holding all seven columns as text.
		if (cursor.moveToNext()) {
			ClassifyThridItem item = new ClassifyThridItem();
			String id=cursor.getString(cursor.getColumnIndex("id"));
			String img=cursor.getString(cursor.getColumnIndex("img"));
			String name=cursor.getString(cursor.getColumnIndex("name"));
			String price=cursor.getString(cursor.getColumnIndex("price"));
			String standard=cursor.getString(cursor.getColumnIndex("standard"));
			String unit=cursor.getString(cursor.getColumnIndex("unit"));
			String number=cursor.getString(cursor.getColumnIndex("number"));
			item.setId(id);
			item.setImg(img);
			item.setName(name);
			item.setPrice(price);
			item.setStandard(standard);
			item.setUnit(unit);
			item.setNumber(number);
			
			datas.add(item);		
			while(cursor.moveToNext()){
				ClassifyThridItem itemxx = new ClassifyThridItem();
				String idxx=cursor.getString(cursor.getColumnIndex("id"));
				String namexx=cursor.getString(cursor.getColumnIndex("name"));
				String imgxx=cursor.getString(cursor.getColumnIndex("img"));
				String pricexx=cursor.getString(cursor.getColumnIndex("price"));
				String standardxx=cursor.getString(cursor.getColumnIndex("standard"));
				String unitxx=cursor.getString(cursor.getColumnIndex("unit"));
				String numberxx=cursor.getString(cursor.getColumnIndex("number"));
				itemxx.setId(idxx);
				itemxx.setImg(imgxx);
				itemxx.setName(namexx);
				itemxx.setPrice(pricexx);
				itemxx.setStandard(standardxx);
				itemxx.setUnit(unitxx);
				itemxx.setNumber(numberxx);
				datas.add(itemxx);
			}
			
			// price and number are stored as text and must parse as floats, otherwise parseFloat
			// throws NumberFormatException. Example: rows (price "2.5", number "3") and ("1.2",
			// "2") give 7.5 + 2.4 = 9.9, shown as "￥9.90".
			for (int i = 0; i < datas.size(); i++) {
				float itemPrice =Float.parseFloat(datas.get(i).getPrice());
				float itemNumber=Float.parseFloat(datas.get(i).getNumber());
				all_price+=itemPrice*itemNumber;
			}	

			shoppingcar_price.setText("￥"+dcf.format(all_price));
		}else{
			// An empty table leaves datas empty, so the check below switches to the empty-cart
			// layout.
			shoppingcar_price.setText("￥ 0 ");
		}
		
		if (datas.size()==0) {
			relative_all.setVisibility(View.GONE);
			relative_all2.setVisibility(View.VISIBLE);
		}else{
			relative_all.setVisibility(View.VISIBLE);
			relative_all2.setVisibility(View.GONE);
			
			
			// A new adapter is built on every reload rather than updating the previous one.
			adapter = new ShoppingCarAdapter(datas, context,handler);
			shoppingcar_listview.setAdapter(adapter);
		}
		db.close();
		cursor.close();
	}
	
	
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// Both back and go_caigou fall through to the same finish().
		case R.id.go_caigou://去采购
			finish();
			break;
		case R.id.shoppingcar_clear://清空购物车
			Futil.showDialog(context, "是否清空购物车", "确定", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==DialogInterface.BUTTON_POSITIVE){
						// A confirmed clear deletes every row, then sql() redraws the empty-cart
						// state.
						helper=new SqlHelper();
						db=helper.getReadableDatabase();
						db.delete("sql_shoppingcar", null, null);
						db.close();
						sql();
						
					}
				}
			});
			break;
		case R.id.shoppingcar_sure://提交订单
			// This guard keeps xutils() from running on an empty list, where deleteCharAt(length -
			// 1) would get -1 and throw.
			if(datas==null||datas.size()==0){
				Futil.showMessage(context, "暂无商品,请选购");
			}else{
				Futil.showDialog(context, "是否提交订单？", "确定", "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==DialogInterface.BUTTON_POSITIVE){
							xutils();
						}
					}
				});
				
			}
			break;

		}
	}
	
	/**
	 * 下单的接口
	 */
	public void xutils(){
		strbuilder=new StringBuilder();
		for (int i = 0; i < datas.size(); i++) {
			strbuilder.append(datas.get(i).getId()+"|"+datas.get(i).getNumber()+"_");
		}
		// Drops the trailing underscore. Example: id 7 × 2 and id 9 × 1 build "7|2_9|1_", which is
		// sent as "7|2_9|1".
		strbuilder.deleteCharAt(strbuilder.length()-1);
		HashMap<String ,String>map=new HashMap<String ,String>();
		map.put("type", "buy");
		map.put("product", strbuilder.toString());
		// "0" when radiobutton1 (online payment) is checked, otherwise "1". The handler checks the
		// same button again when the reply arrives.
		map.put("pay_type", radiobutton1.isChecked() ? "0" : "1");
		
		// Tagged -13, the code the handler matches for order replies.
		Futil.xutils("https://www.shop.example/api/order.php", map, handler, -13);
		
	}
	
}
