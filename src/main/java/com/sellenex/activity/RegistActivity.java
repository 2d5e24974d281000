/*
 * Signs a user in with a phone number and password, stores the returned profile locally, then
 * opens HomeActivity. A click on regist_btn sends the trimmed inputs with type "login" through
 * Futil.xutils, tagged -5. The handler matches that code, parses the JSON reply, saves each
 * profile field with Futil.saveValue under mode 2, and finishes. The two third-party icons only
 * show a notice. The other two links open ForgetPasswordActivity and LoginActivity.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity implements View.OnClickListener{
	private EditText edit_phone,edit_password;
	private TextView regist_forget_password,regist_now_login;
	private Context context=this;
	private Intent intent;
	private ImageView weixin,qq;
	private HashMap<String, String> map;
	private Button regist_btn;
	private Context mContext = this;
	/**
	 * Set to the newest instance in init() and returned by the static getActivity().
	 */
	private static Activity act; 
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);
		init();
		setListener();
		
	}
	private void setListener() {
		qq.setOnClickListener(this);
		weixin.setOnClickListener(this);
		regist_forget_password.setOnClickListener(this);
		regist_now_login.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		
	}
	private void init() {
		act  = this;
		
		weixin=(ImageView) findViewById(R.id.weixin);
		qq=(ImageView) findViewById(R.id.qq);
		edit_phone=(EditText) findViewById(R.id.edit_phone);
		edit_password=(EditText) findViewById(R.id.edit_password);
		regist_forget_password=(TextView) findViewById(R.id.regist_forget_password);
		regist_now_login=(TextView) findViewById(R.id.regist_now_login);
		regist_btn=(Button) findViewById(R.id.regist_btn);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin:
			//微信登陆
			Futil.showMessage(context, "暂未开通三方登陆,敬请期待");
			break;
		case R.id.qq:
			//qq登陆
			Futil.showMessage(context, "暂未开通三方登陆,敬请期待");
			break;
		case R.id.regist_forget_password://忘记密码
			intent=new Intent(context, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.regist_btn:
			map=new HashMap<String, String>();
			map.put("type", "login");
			// The phone number is sent under the "name" key; both inputs are trimmed, so leading
			// or trailing spaces never reach the server.
			map.put("name", edit_phone.getText().toString().trim());
			map.put("password", edit_password.getText().toString().trim());
			map.put("token", "");
			// The last argument, -5, is the message code the handler below checks for; messages
			// with any other code are ignored.
			Futil.xutils("https://www.shop.example/api/login.php", map, handler, -5);
			break;
		case R.id.regist_now_login://现在注册
			intent=new Intent(context, LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	public static Activity getActivity(){
		return act;
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler  = new Handler(){
	public void handleMessage(android.os.Message msg) {
		if(msg.what==-5){
			JSONObject returndata=(JSONObject) msg.obj;
			try {
				// The reply must carry a "return_data" object. getString throws JSONException for
				// any missing field, which is caught below, so the user stays on this screen.
				JSONObject obj=returndata.getJSONObject("return_data");
				String name=obj.getString("name");
				String member_id=obj.getString("member_id");
				String session_key=obj.getString("session_key");
				String photohead=obj.getString("photohead");
				String trname=obj.getString("trname");
				String phone=obj.getString("phone");
				String addr=obj.getString("addr");
				Futil.saveValue(context, "name", name, 2);
				Futil.saveValue(context, "member_id", member_id, 2);
				Futil.saveValue(context, "session_key", session_key, 2);
				Futil.saveValue(context, "photohead", photohead, 2);
				Futil.saveValue(context, "trname", trname, 2);
				Futil.saveValue(context, "phone", phone, 2);
				Futil.saveValue(context, "addr", addr, 2);
				// "city" is read only after the first seven fields are saved. A reply missing just
				// "city" still stores those seven but shows no success message and does not
				// navigate.
				String city=obj.getString("city");
				Futil.saveValue(context, "city", city, 2);
				Futil.showMessage(context, "登录成功");
				intent = new Intent(context,HomeActivity.class);
				startActivity(intent);
				// finish() removes the sign-in screen from the back stack, so Back from
				// HomeActivity does not return here.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	};

}
