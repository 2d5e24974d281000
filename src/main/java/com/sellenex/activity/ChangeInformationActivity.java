/*
 * Lets the user edit one profile field, chosen by the integer extra "id" (1, 3, 4 or 5), starting
 * from the current value passed as the "text" extra. Tapping confirm sends the id and the typed
 * text to the member_info endpoint with reply code -6. The handler then shows the server's
 * "return_data" text, stores the typed text locally under a key picked by the same id, and closes
 * the screen. The id therefore controls three things: the title, the server field, and the local
 * key.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChangeInformationActivity extends Activity implements
		View.OnClickListener {
	private Intent intent;
	private TextView sure_change;
	private EditText edittext;
	private TextView text_title;
	private String text;
	private Context context = this;
	private int id;
	private ImageView back;
	/**
	 * Handles only replies tagged -6, whose obj must be a JSONObject. The value saved locally is
	 * read from the edit box when the reply arrives, not when it was sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -6) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					Futil.showMessage(context, obj.getString("return_data"));
					// Maps 1→"name", 5→"phone", 4→"trname", 3→"addr". Any other id, including the
					// default -1, shows the message but saves nothing locally.
					if (id == 1) {
						Futil.saveValue(context, "name", edittext.getText()
								.toString(), 2);
					} else if (id == 5) {
						Futil.saveValue(context, "phone", edittext.getText()
								.toString(), 2);
					} else if (id==4) {
						Futil.saveValue(context, "trname", edittext.getText()
								.toString(), 2); 
					} else if (id==3) {
						Futil.saveValue(context, "addr", edittext.getText()
								.toString(), 2); 
					}
					// This is reached only if "return_data" parses. A JSONException skips both the
					// save and finish, so the screen stays open.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_information_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void setListener() {
		sure_change.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void init() {
		intent = getIntent();
		sure_change = (TextView) findViewById(R.id.sure_change);
		edittext = (EditText) findViewById(R.id.edittext);
		text_title = (TextView) findViewById(R.id.text_title);
		back = (ImageView) findViewById(R.id.back);
		// Defaults to -1 when the extra is missing. The title then stays as the layout set it, but
		// the request is still sent with upid "-1".
		id = intent.getIntExtra("id", -1);
		text = intent.getStringExtra("text");
		edittext.setText(text);
		if (id == 1) {
			text_title.setText("修改昵称");
		} else if (id == 5) {
			text_title.setText("修改电话");
		} else if(id==4){
			text_title.setText("修改真实姓名");
		}else if(id==3){
			text_title.setText("修改地址");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_change:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "alter");
			// The int is sent as text, e.g. 5 becomes "5".
			map.put("upid", id + "");
			map.put("upcontent", edittext.getText().toString());
			Futil.xutils("https://www.store.example/api/member_info.php", map, handler, -6);
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
