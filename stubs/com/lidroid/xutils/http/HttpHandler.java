// Stand-in for xUtils 2 (HttpHandler), written for this project.
package com.lidroid.xutils.http;

/**
 * Empty here, unlike xUtils, whose HttpHandler can cancel a running request.
 */
public class HttpHandler<T> {
}
