/*
 * Collects the old password and the new password entered twice, then sends all three, trimmed, to
 * the password endpoint with reply code -7. When the reply arrives the handler shows its
 * "return_data" text and closes the screen. The layout used is forgetpasswordsecond_activity, and
 * its ids supply the three fields, the confirm button and the back arrow.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChangePasswordActivity extends Activity implements View.OnClickListener {

	private EditText eidt_old_password;
	private EditText eidt_new_password;
	private EditText eidt_new_password2;
	private Button sure_change;
	private Context context = this;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpasswordsecond_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(this);
		sure_change.setOnClickListener(this);
	}

	private void init() {
		eidt_old_password = (EditText) findViewById(R.id.eidt_old_password);
		eidt_new_password = (EditText) findViewById(R.id.eidt_new_password);
		eidt_new_password2 = (EditText) findViewById(R.id.eidt_new_password2);
		sure_change = (Button) findViewById(R.id.sure_change);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_change:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "alter");
			// Trimming drops leading and trailing spaces, so " abc " is sent as "abc". The two new
			// entries are sent separately and are not compared here.
			map.put("old_password", eidt_old_password.getText().toString()
					.trim());
			map.put("new_password1", eidt_new_password.getText().toString()
					.trim());
			map.put("new_password2", eidt_new_password2.getText().toString()
					.trim());
			Futil.xutils("https://www.store.example/api/password.php", map, handler, -7);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * This is a field initialiser, so it is created with the instance and exists before any click
	 * can pass it to Futil.xutils.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only messages tagged -7 are handled, and their obj must be a JSONObject.
			if (msg.what == -7) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					Futil.showMessage(context, obj.getString("return_data"));
					// Runs only when "return_data" is present. If getString throws, the message
					// and finish are both skipped and the user stays on the form.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
	};

}
