// Stand-in for xUtils 2 (HttpRequest), written for this project.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only POST exists here. The xUtils enum also has GET, PUT, DELETE and other methods.
	 */
	public enum HttpMethod { POST }
}
