/*
 * Callback for requests whose result is raw response text or an HttpException.
 */
package com.alnera.httptools;

import com.lidroid.xutils.exception.HttpException;

public interface GetStringListener {
    public void onSuccessed(String jsonString);

    public void onFailed(HttpException e, String s);
}
