/*
 * Shows a customer-service screen whose hint text and phone number come from a server. onCreate
 * binds the views, then setListener wires the back button and posts an empty request with code
 * -18. The handler matches that code, reads serve_hint and serve_phone from the reply, and fills
 * the two text views. Only then does it give the call button its click listener, so until the
 * reply arrives the button does nothing.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.application.Sysapplication;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuzhongxinActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private Context context;
	private Button callup_tele;
	private TextView tishixinxi,callup_fragment_textview;
	/**
	 * Runs on the main thread, so the view updates here happen where Android allows them. A reply
	 * missing either key throws JSONException, which is printed and leaves the screen unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -18) {
				JSONObject result = (JSONObject) msg.obj;
				try {
					final String  serve_phone = result.getString("serve_phone");
					String serve_hint = result.getString("serve_hint");
					tishixinxi.setText(serve_hint);
					
					callup_fragment_textview.setText("电话:"+serve_phone);
					callup_tele.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call.
							Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+serve_phone));
							
				            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            startActivity(intent);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}

	};
	private String callup_url = "http://www.shop.example/api/serve_phone.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kefuzhongxin_activity);
		Sysapplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(this);
		HashMap<String, String> map = new HashMap<String, String>();
			// The map is empty, so the request carries no parameters; the -18 code passed here is
			// the one the handler branch above matches.
			Futil.xutils(callup_url, map, handler, -18);
		}
	private void init() {
		context = this ;
		back = (ImageView) findViewById(R.id.back);
		tishixinxi = (TextView) findViewById(R.id.tishixinxi);
		callup_tele = (Button) findViewById(R.id.callup_tele);
		callup_fragment_textview= (TextView) findViewById(R.id.callup_fragment_textview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
