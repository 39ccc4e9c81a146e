/*
 * Sends POST requests through one Volley queue and caches successful payloads. sendRequest first
 * builds a cache key from the URL path and body, and answers straight from CacheManager when a
 * value exists. Otherwise it posts the body and unwraps the gateway and service envelopes of the
 * reply. Only with gateway code 200 and service code 100 does it store the data string under the
 * key and pass it on. Every other outcome, including parse and transport errors, ends in
 * callback.onFailure.
 */
package com.ellario.tvhot.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ellario.tvhot.util.CacheManager;
import com.ellario.tvhot.util.TvLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    private static volatile RequestManager instance = null;

    private RequestQueue requestQueue;
    private Context context;

    private RequestManager(Context context) {
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    public static RequestManager getInstance(Context context) {
        // Double-checked singleton. Only the first caller's context is kept, and the queue is
        // built from its application context.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // Created lazily and reused, so all requests share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public void sendRequest(final String url, final String requestBody, final ResponseCallback callback) {
        try {
            // The key part is the URL text after "singularity" and before '?': for
            // .../singularity/foo?x=1 it is "/foo". A URL without that word throws here, and the
            // exception goes to onFailure.
            String singularity = url.split("\\?")[0].split("singularity")[1];
            final String key = singularity + requestBody;
            String data = CacheManager.getDefault().get(key);
            // A cache hit answers synchronously inside sendRequest and sends nothing. isEmpty
            // treats both null and an empty string as a miss.
            if (!TextUtils.isEmpty(data)) {
                callback.onSuccess(data);
                return;
            }
            // Although the header says form-urlencoded, the body is the JSON string passed in. The
            // retry policy set below gives a 30 s timeout with zero retries.
            JsonObjectRequest stringRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    requestBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // The reply nests JSON as strings: responese holds the gateway
                                // object, its result holds the service object, and that object's
                                // data is the payload.
                                String response = jsonObject.getString("responese");
                                JSONObject jsonResponse = new JSONObject(response);
                                int gatewayCode = jsonResponse.getInt("gatewayCode");
                                String gatewayMessage = jsonResponse.getString("gatewayMessage");
                                if (200 == gatewayCode) {
                                    String result = jsonResponse.getString("result");
                                    JSONObject jsonResult = new JSONObject(result);
                                    int serviceCode = jsonResult.getInt("serviceCode");
                                    String serviceMessage = jsonResult.getString("serviceMessage");

                                    if (100 == serviceCode) {
                                        String data = jsonResult.getString("data");
                                        TvLog.logError("\nurl: " + url + "\nrequestBody: " + requestBody + "\nresponse:data: " + data);
                                        // Only data from a fully successful reply is cached, so a
                                        // failed request is sent again on the next call.
                                        CacheManager.getDefault().put(key, data);
                                        callback.onSuccess(data);
                                    } else {
                                        TvLog.logError("onError: \n" +
                                                "; url= " + url + "\n" +
                                                "serviceCode= " + serviceCode +
                                                "; serviceMessage= " + serviceMessage +
                                                "; key= " + key);
                                        callback.onFailure(serviceMessage);
                                    }
                                } else {
                                    callback.onFailure(gatewayMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailure(e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport errors and timeouts report Volley's error message.
                            callback.onFailure(error.getMessage());
                        }
                    }
            ) {
                @Override
                // 添加 头部
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("Charset", "UTF-8");
                    header.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    header.put("Accept-Charset", "utf-8");
                    header.put("Accept-Encoding", "identity");
                    header.put("contentType", "utf-8");
                    return header;
                }
            };

            // 设置重试策略
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1));
            // 添加请求队列
            addToRequestQueue(stringRequest);
        } catch (Exception e) {
            // This failure path passes the exception object itself rather than a message.
            callback.onFailure(e);
        }

    }
}
