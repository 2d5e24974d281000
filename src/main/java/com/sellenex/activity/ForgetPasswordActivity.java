/*
 * Resets an account password in two server calls. The code button sends the trimmed phone as
 * "account" to ask for a verification code, and the confirm button sends phone, code and both new
 * password fields. Replies come back on handler: -3 starts a 60-second countdown thread that
 * disables the code button and posts -5 each second to redraw its label. -4 shows the server's
 * return_data text and closes the screen. The static act field exposes the latest instance through
 * getActivity.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
	private EditText text_phone, text_code, text_password1, text_password2;
	private Button sure_change;
	private ImageView back;
	private TextView login_code;
	private HashMap<String, String> map;
	private Context context = this;
	/**
	 * Set in init, so it points at the most recently created instance and stays set after that
	 * instance finishes.
	 */
	private static Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword_activity);
		Sysapplication.getInstance().addActivity(this);
		// init must run first, because setListener attaches listeners to the views that init looks
		// up.
		init();
		setListener();
	}

	private void setListener() {
		text_phone = (EditText) findViewById(R.id.text_phone);
		text_code = (EditText) findViewById(R.id.text_code);
		text_password1 = (EditText) findViewById(R.id.text_password1);
		text_password2 = (EditText) findViewById(R.id.text_password2);
		login_code.setOnClickListener(this);
		back.setOnClickListener(this);
		sure_change.setOnClickListener(this);
	}

	private void init() {
		act = this;
		login_code = (TextView) findViewById(R.id.login_code);
		sure_change = (Button) findViewById(R.id.sure_change);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_code:
			map = new HashMap<String, String>();
			map.put("type", "reset");
			map.put("account", text_phone.getText().toString().trim());
			Futil.xutils( "http://www.shop.example/api/gain_code.php", map, handler, -3);
			break;
		case R.id.sure_change:
			map = new HashMap<String, String>();
			map.put("type", "reset");
			map.put("phone", text_phone.getText().toString().trim());
			map.put("code", text_code.getText().toString().trim());
			map.put("new_password1", text_password1.getText().toString()
					.trim());
			map.put("new_password2", text_password2.getText().toString()
					.trim());
			Futil.xutils( "https://www.shop.example/api/password.php", map, handler, -4);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Seconds left before a new code can be asked for; the countdown thread writes it, and the
	 * main thread reads it when -5 arrives.
	 */
	private int time = 60;
	// -3: code sent, start countdown; -4: password reset; -5: countdown tick
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -3) {
				JSONObject object = (JSONObject) msg.obj;
				time = 60;

				login_code.setClickable(false);
				new Thread(new Runnable() {
					public void run() {
						// Runs 60 ticks: when time is 1, the decrement makes it 0, -5 is posted
						// and the loop ends, so the last message makes the button clickable again.
						while (time > 0) {
							try {
								Thread.sleep(1000);
								time--;
								handler.sendEmptyMessage(-5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				// optString does not throw when return_data is missing, unlike getString in the -4
				// branch.
				String data = object.optString("return_data");
				Futil.showMessage(context, data);
			} else if (msg.what == -4) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String data = obj.getString("return_data");
					Futil.showMessage(context, data);
					// finish runs only after return_data was read, so a reply without it leaves
					// the screen open.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -5) {
				// The label shows the seconds left, such as 59 after the first tick; the tick that
				// reaches 0 restores the send text and clickability.
				login_code.setText("(" + time + ")秒后重新发送");
				if (time == 0) {
					login_code.setClickable(true);
					login_code.setText("发送验证码");
				}

			}
		};
	};

	public static Activity getActivity() {
		return act;
	}
}
