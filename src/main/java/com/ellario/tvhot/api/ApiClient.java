/*
 * Wraps a request object under the key request_body_json, builds a signed URL from it with
 * ApiSignUtil and hands both to RequestManager. Any exception on the way is reported to the
 * callback as its string.
 */
package com.ellario.tvhot.api;

import android.content.Context;

import com.ellario.tvhot.util.ApiSignUtil;
import com.google.gson.JsonObject;

public class ApiClient {

    private static volatile ApiClient instance = null;

    private Context context;

    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     * @param context
     * @return
     */
    public static ApiClient getInstance(Context context) {
        // Double-checked lock on a volatile field. The context from the first call is kept, and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * 发送post请求
     * @param url 请求地址
     * @param jsonObject 请求的JSONObject
     * @param callback 请求结果回调
     */
    public void post(String url, JsonObject jsonObject, ResponseCallback callback) {
        try {
            JsonObject requestBodyJSON = new JsonObject();
            requestBodyJSON.add("request_body_json", jsonObject);
            // This one serialized string feeds the URL builder and also becomes the request body.
            String requestBody = requestBodyJSON.toString();
            String uri = ApiSignUtil.buildSignedUrl(context, url, requestBody);
            RequestManager.getInstance(context).sendRequest(uri, requestBody, callback);
        } catch (Exception e) {
            callback.onFailure(e.toString());
            e.printStackTrace();
        }
    }
}
