/*
 * Shows the signed-in user's profile fields and sends each row tap to an editing screen. onCreate
 * inflates the layout and registers with Sysapplication. It then calls init() to bind the views
 * before setListener() attaches this activity as the one click handler, so that order must hold.
 * onResume refreshes the shown values from the same Futil keys, saved with mode 2, that
 * RegistActivity's login handler writes. Edits saved elsewhere therefore appear whenever this
 * screen comes back to the foreground.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

public class PersonalInformationActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout button_password,button_nickname,button_phone,button_name,button_address;
	/**
	 * One Intent is built in init() and reused by every click, and each branch resets its target
	 * class and its "id" extra before starting it.
	 */
	private Intent intent; 
	private Context context;
	private TextView text_address, text_name,text_nickname,text_phone;
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinformation_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}
	private void setListener() {
		button_password.setOnClickListener(this);
		back.setOnClickListener(this);
		button_nickname.setOnClickListener(this);
		button_phone.setOnClickListener(this);
		button_name.setOnClickListener(this);
		button_address.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		//判断是否进行了修改重新赋值修改过的数据
		if( Futil.getValue(context, "name", 2)!=null && !Futil.getValue(context, "name", 2).toString().equals("") ){
			text_nickname.setText(Futil.getValue(context, "name", 2).toString());
		}
		if( Futil.getValue(context, "trname", 2)!=null && !Futil.getValue(context, "trname", 2).toString().equals("") ){
			text_name.setText(Futil.getValue(context, "trname", 2).toString());
		}
		if( Futil.getValue(context, "phone", 2)!=null && !Futil.getValue(context, "phone", 2).toString().equals("") ){
			text_phone.setText(Futil.getValue(context, "phone", 2).toString());
		}
		if( Futil.getValue(context, "addr", 2)!=null && !Futil.getValue(context, "addr", 2).toString().equals("") ){
			text_address.setText(Futil.getValue(context, "addr", 2).toString());
		}
	}
	private void init() {
		context=PersonalInformationActivity.this;
		intent=new Intent();
		
		button_password=(RelativeLayout) findViewById(R.id.button_password);
		button_nickname=(RelativeLayout) findViewById(R.id.button_nickname);
		button_phone=(RelativeLayout) findViewById(R.id.button_phone);
		button_name=(RelativeLayout) findViewById(R.id.button_name);
		button_address=(RelativeLayout) findViewById(R.id.button_address);
		text_address=(TextView) findViewById(R.id.text_address);
		text_name=(TextView) findViewById(R.id.text_name);
		text_nickname=(TextView) findViewById(R.id.text_nickname);
		text_phone=(TextView) findViewById(R.id.text_phone);
		back=(ImageView) findViewById(R.id.back);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_password://修改密码
			// The password screen receives only the "id" extra, set to 1.
			intent.setClass(context, ChangePasswordActivity.class);
			intent.putExtra("id", 1);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.button_nickname:
			// ChangeInformationActivity learns which field to edit from "id": nickname 1, address
			// 3, name 4, phone 5. It also gets the field's current on-screen text as "text".
			intent.setClass(context, ChangeInformationActivity.class);
			intent.putExtra("id", 1);
			intent.putExtra("text", text_nickname.getText().toString());
			startActivity(intent);
			break;
		case R.id.button_phone:
			intent.setClass(context, ChangeInformationActivity.class);
			intent.putExtra("id", 5);
			intent.putExtra("text", text_phone.getText().toString());
			startActivity(intent);
			break;
		case R.id.button_name:
			intent.setClass(context, ChangeInformationActivity.class);
			intent.putExtra("text", text_name.getText().toString());
			intent.putExtra("id", 4);
			startActivity(intent);
			break;
		case R.id.button_address:
			intent.setClass(context, ChangeInformationActivity.class);
			intent.putExtra("text", text_address.getText().toString());
			intent.putExtra("id", 3);
			startActivity(intent);
			break;
		}
	}
}
