/*
 * Callback for requests whose result is a parsed JSON object or an xUtils HttpException.
 */
package com.alnera.httptools;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public interface GetJsonListener {
     void onSuccessed(JSONObject jsonObject);

     void onFailed(HttpException e, String s);

}
