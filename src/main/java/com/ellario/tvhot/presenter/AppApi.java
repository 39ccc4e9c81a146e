/*
 * Sends two requests through the shared ApiClient and stores their parsed answers in default
 * preferences. checkVersion records whether an update is available, with its version, download
 * path and notes. It calls the CompleteListener only after all four values are stored.
 * fetchAgreements saves the user agreement and privacy policy texts and notifies no one. Failures
 * leave earlier stored values in place, except that checkVersion sets the update flag to false.
 */
package com.ellario.tvhot.presenter;

import android.content.Context;

import com.ellario.tvhot.api.ApiClient;
import com.ellario.tvhot.api.ResponseCallback;
import com.ellario.tvhot.callback.CompleteListener;
import com.ellario.tvhot.util.PrefsHelper;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApi {

    Context context;
    ApiClient client;
    CompleteListener listener;


    public AppApi(Context context, CompleteListener listener) {
        this.context = context;
        this.client = ApiClient.getInstance(context);
        this.listener = listener;
    }


    /**
     * 检查app版本
     *
     * @param version 当前APP版本
     */
    public void checkVersion(String version) {
        JsonObject param = new JsonObject();
        param.addProperty("version", version);
        param.addProperty("app", 1);

        //json data
        client.post("ccdata.singularity.verify.version", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    JSONObject jsonObject = new JSONObject(response);
                    // All three fields are read before anything is stored. A response missing any
                    // of them throws before the flag is set and ends in the catch, with update
                    // false and no listener call.
                    String newVersion = jsonObject.getString("version");
                    String newUrl = jsonObject.getString("version_path");
                    String newLog = jsonObject.getString("version_messages");

                    PrefsHelper.getDefault(context).putBoolean("update", true);
                    PrefsHelper.getDefault(context).putString("new_ver", newVersion);
                    PrefsHelper.getDefault(context).putString("apk_path", newUrl);
                    PrefsHelper.getDefault(context).putString("ver_log", newLog);
                    // Reached only after every value is written, so all four values are already in
                    // preferences when the listener runs.
                    listener.onComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    PrefsHelper.getDefault(context).putBoolean("update", false);
                }
            }

            @Override
            public void onFailure(Object error) {
                // A failed request clears the flag but leaves the previous new_ver, apk_path and
                // ver_log values, and does not call the listener.
                PrefsHelper.getDefault(context).putBoolean("update", false);
            }
        });
    }

    /**
     * 关于
     */
    public void fetchAgreements() {
        JsonObject param = new JsonObject();
        String key = "ccdata.singularity.about";
        client.post(key, param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    JSONObject jsonObject = new JSONObject(response);
                    // Both texts are read before either is written, so a response without
                    // privacy_policy stores neither.
                    String userAgreement = jsonObject.getString("user_agreement");
                    String privacyPolicy = jsonObject.getString("privacy_policy");
                    PrefsHelper.getDefault(context).putString("USER_AGREEMENT", userAgreement);
                    PrefsHelper.getDefault(context).putString("PRIVACY_AGREEMENT", privacyPolicy);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }
}
