// Stand-in for xUtils 2 (HttpException), written for this project.
package com.lidroid.xutils.exception;

/**
 * No exception code is kept here, unlike xUtils, whose HttpException also carries one.
 */
public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}
}
