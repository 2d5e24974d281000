// Stand-in for xUtils 2 (RequestParams), written for this project.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> body = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		try {
			for (String[] p : body)
				s.append(s.length() > 0 ? "&" : "").append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return s.toString();
	}
}
