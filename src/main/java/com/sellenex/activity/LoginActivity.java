/*
 * Logs a user in with phone, SMS code and a repeated password. Tapping the code label posts the
 * phone under -1; the handler shows the server message and starts a background countdown that
 * sends -3 each second, so the label shows the seconds left and becomes clickable again at zero.
 * The login button, once the protocol box is checked, posts the form under -2. On success the
 * handler stores the returned profile fields, opens HomeActivity, and finishes both
 * RegistActivity, if still open, and this screen.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.lidroid.xutils.http.HttpHandler;
import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView user_protocol, login_code;
	private EditText text_phone, text_code, text_password1, text_password2;
	private Button login_btn;
	private ImageView back;
	private CheckBox protocol;
	private Intent intent;
	private Context context;
	private HashMap<String, String> map;
	/**
	 * Seconds left before another code may be requested; the countdown thread writes it and the -3
	 * branch on the main thread reads it.
	 */
	private int time = 60;
	private HttpHandler<String> httpPost;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				JSONObject result = (JSONObject) msg.obj;
				try {
					String return_data = result.getString("return_data");
					// Resetting to 60 before starting the thread makes each successful code
					// request begin a full countdown, with the label unclickable until it ends.
					time = 60 ;
					login_code.setClickable(false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Each pass sleeps one second, then decrements and posts -3, so from
							// 60 the loop ends after 60 passes, about one minute, and the last
							// message sees time 0.
							while (time > 0) {
								try {
									Thread.sleep(1000);
									time--;
									handler.sendEmptyMessage(-3);// 告诉消息队列，给我发送一个空消息（-3）
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
					Futil.showMessage(context, return_data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -2) {
				JSONObject result = (JSONObject) msg.obj;
				try {
					JSONObject return_data = result
							.getJSONObject("return_data");
					String name = return_data.getString("name");
					String member_id = return_data.getString("member_id");
					String session_key = return_data.getString("session_key");
					String photohead = return_data.getString("photohead");
					String trname = return_data.getString("trname");
					String phone = return_data.getString("phone");
					String addr = return_data.getString("addr");
					// All fields but city are read before any is saved, so a missing one stops
					// this branch with nothing stored. A missing city stops it after the first
					// seven saves and before HomeActivity starts.
					Futil.saveValue(context, "name", name, 2);
					Futil.saveValue(context, "member_id", member_id, 2);
					Futil.saveValue(context, "session_key", session_key, 2);
					Futil.saveValue(context, "photohead", photohead, 2);
					Futil.saveValue(context, "trname", trname, 2);
					Futil.saveValue(context, "phone", phone, 2);
					Futil.saveValue(context, "addr", addr, 2);
					String city = return_data.getString("city");
					Futil.saveValue(context, "city", city, 2);

					intent = new Intent(context, HomeActivity.class);
					startActivity(intent);
					// The null and isFinishing checks make sure only a live registration screen is
					// closed along with this one.
					Activity act = RegistActivity.getActivity();
					if (null != act && !act.isFinishing()) {
						act.finish();
					}
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -3) {
				// With time at 45 the label reads "(45)秒后重新发送"; at 0 the next lines replace that
				// text and make the label clickable again.
				login_code.setText("(" + time + ")秒后重新发送");
				if (time == 0) {
					login_code.setClickable(true);
					login_code.setText("发送验证码");
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void setListener() {
		user_protocol.setOnClickListener(this);
		login_code.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void init() {
		context = this;
		user_protocol = (TextView) findViewById(R.id.user_protocol);
		text_phone = (EditText) findViewById(R.id.text_phone);
		text_code = (EditText) findViewById(R.id.text_code);
		text_password1 = (EditText) findViewById(R.id.text_password1);
		text_password2 = (EditText) findViewById(R.id.text_password2);
		login_code = (TextView) findViewById(R.id.login_code);
		login_btn = (Button) findViewById(R.id.login_btn);
		back = (ImageView) findViewById(R.id.back);
		protocol = (CheckBox) findViewById(R.id.protocol);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.user_protocol:
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("id", 4);
			startActivity(intent);
			break;

		case R.id.login_code:
			map = new HashMap<String, String>();
			map.put("type", "login");
			map.put("account", text_phone.getText().toString().trim());
			// The phone is trimmed before sending, and the -1 code selects the countdown branch of
			// the handler.
			Futil.xutils("http://www.shop.example/api/gain_code.php", map, handler, -1);
			break;

		case R.id.login_btn:
			// The box must be checked before any request is made; otherwise only a message is
			// shown.
			if(!protocol.isChecked()){
				Futil.showMessage(context, "请同意协议!");
				return;
			}
			map = new HashMap<String, String>();
			map.put("type", "register");
			map.put("name", text_phone.getText().toString().trim());
			map.put("code", text_code.getText().toString().trim());
			map.put("password1", text_password1.getText().toString().trim());
			map.put("password2", text_password2.getText().toString().trim());
			map.put("token", "");
			Futil.xutils("https://www.shop.example/api/login.php", map, handler, -2);
			break;
		}
	}

}
