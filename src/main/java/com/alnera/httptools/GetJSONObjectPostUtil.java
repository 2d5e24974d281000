/*
 * Sends a form POST as soon as the object is built and reports the reply to a listener as a parsed
 * JSON object. The map first goes through AddStableParams.addStableParams, and each entry of the
 * map that call returns becomes one body parameter.
 */
package com.alnera.httptools;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJSONObjectPostUtil {
    public GetJSONObjectPostUtil(String url, HashMap<String, String> map, final GetJsonListener listener) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> e : AddStableParams.addStableParams(map).entrySet()) {
            params.addBodyParameter(e.getKey(), e.getValue());
        }
        SingleInstanceUtils.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    listener.onSuccessed(new JSONObject(responseInfo.result));
                } catch (JSONException e) {
                    // A reply that is not valid JSON also goes to onFailed, wrapped in an
                    // HttpException that carries the parser's message, so the listener has a
                    // single failure path.
                    listener.onFailed(new HttpException(e.getMessage()), e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailed(error, msg);
            }
        });
    }
}
