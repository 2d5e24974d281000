/*
 * Shows the service phone number and hint sent by the server, and opens the dialer when the button
 * is pressed. The layout is inflated once and kept. init requests the data with code -18, and the
 * handler fills the texts and only then gives the button its click listener.
 */
package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服电话, 同 KefuzhongxinActivity
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CallUpFragment extends Fragment {
	private View view;
	private Button callup_tele;
	private TextView tishixinxi, callup_fragment_textview;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -18) {
				JSONObject result = (JSONObject) msg.obj;
				try {
					// Both keys are read from the top level of the reply, not from return_data. A
					// missing key throws and leaves the button with no listener.
					final String serve_phone = result.getString("serve_phone");
					tishixinxi.setText(result.getString("serve_hint"));
					callup_fragment_textview.setText("电话:" + serve_phone);
					callup_tele.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL only opens the dialer with the number filled in, so no
							// call permission is needed.
							startActivity(new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + serve_phone)));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.callup_fragment, null);
			init();
		}
		// The kept view may still be attached to the container from an earlier onCreateView. A
		// view can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void init() {
		tishixinxi = (TextView) view.findViewById(R.id.tishixinxi);
		callup_tele = (Button) view.findViewById(R.id.callup_tele);
		callup_fragment_textview = (TextView) view.findViewById(R.id.callup_fragment_textview);
		Futil.xutils("http://www.shop.example/api/serve_phone.php",
				new HashMap<String, String>(), handler, -18);
	}
}
