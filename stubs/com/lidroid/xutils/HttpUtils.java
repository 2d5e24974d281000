// Stand-in for xUtils 2 (HttpUtils), written for this project.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private String charset = "UTF-8";

	public void configRequestThreadPoolSize(int size) {
		pool = Executors.newFixedThreadPool(size);
	}

	public void configResponseTextCharset(String charset) {
		this.charset = charset;
	}

	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		pool.execute(() -> {
			String msg;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setRequestMethod(method.name());
				if (params != null) {
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream o = c.getOutputStream();
					o.write(params.toString().getBytes("UTF-8"));
					o.close();
				}
				int code = c.getResponseCode();
				if (code / 100 == 2) {
					ResponseInfo<T> r = new ResponseInfo<T>((T) new String(read(c.getInputStream()), charset));
					main.post(() -> callBack.onSuccess(r));
					return;
				}
				msg = code + " " + c.getResponseMessage();
			} catch (Exception e) {
				msg = e.toString();
			}
			String m = msg;
			main.post(() -> callBack.onFailure(new HttpException(m), m));
		});
		// This stub returns an empty handler, so the request cannot be cancelled through it,
		// unlike xUtils, whose HttpHandler can cancel the running task.
		return new HttpHandler<T>();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
		in.close();
		return o.toByteArray();
	}
}
