/*
 * Gathers small helpers the screens share: toasts, a two-button dialog, string values kept in one
 * SharedPreferences file, and form POSTs whose JSON replies are routed to a Handler. xutils adds
 * the stored member_id and session_key to the request map before sending. Only replies whose state
 * is 1 reach the caller.
 */
package com.sellenex.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.alnera.httptools.AppcationHome;
import com.alnera.httptools.SingleInstanceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Futil {
	public static boolean isLogin() {
		// getValue returns an empty string for a missing key, so this is true only once a
		// non-empty member_id has been saved. Logout saves empty strings, which reads as logged
		// out.
		return !"".equals(getValue(AppcationHome.getContext(), "member_id", 2));
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	// type 2: a String; every value lives in one SharedPreferences file
	public static void saveValue(Context context, String key, Object value, int type) {
		// String.valueOf stores any value as text, so saving 1 reads back as "1". commit writes
		// synchronously.
		context.getSharedPreferences("goumylove", Context.MODE_PRIVATE).edit()
				.putString(key, String.valueOf(value)).commit();
	}

	public static Object getValue(Context context, String key, int type) {
		return context.getSharedPreferences("goumylove", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void showDialog(Context context, String message, String ok,
			String cancel, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(ok, listener)
				.setNegativeButton(cancel, listener).show();
	}

	public static void AddHashMap(Map<String, String> map) {
		Context context = AppcationHome.getContext();
		// Changes the caller's map in place and overwrites any member_id or session_key already in
		// it.
		map.put("member_id", getValue(context, "member_id", 2).toString());
		map.put("session_key", getValue(context, "session_key", 2).toString());
	}

	public static void xutils(String url, Map<String, String> map,
			final Handler handler, final int what) {
		AddHashMap(map);
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> e : map.entrySet()) {
			params.addBodyParameter(e.getKey(), e.getValue());
		}
		SingleInstanceUtils.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// optString gives an empty string when state is missing, so such a
							// reply counts as refused and its return_data is toasted.
							if (json.optString("state").equals("1")) {
								handler.sendMessage(handler.obtainMessage(what, json));
							} else {
								showMessage(AppcationHome.getContext(), json.optString("return_data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showMessage(AppcationHome.getContext(), msg);
					}
				});
	}
}
