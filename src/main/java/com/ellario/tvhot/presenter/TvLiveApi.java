/*
 * Handles device registration, the app version check, and the live channel and program lists for
 * one ResultCallback. registerDevice sends device and screen details with the MAC address as
 * device id. It stores the returned access token in ApiSignUtil.accessToken and under the "ak"
 * preference, then requests the unfiltered channel list and runs checkVersion. loadChannelList
 * first checks for a stored token; when none is found it starts registration instead, so the list
 * arrives through that chain. Channel lists reach onProgress tagged 101 and program lists 102,
 * while request failures go to onResult.
 */
package com.ellario.tvhot.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ellario.tvhot.api.ApiClient;
import com.ellario.tvhot.api.ResponseCallback;
import com.ellario.tvhot.bean.TvLiveRanking;
import com.ellario.tvhot.callback.ResultCallback;
import com.ellario.tvhot.util.ApiSignUtil;
import com.ellario.tvhot.util.ApkUpdater;
import com.ellario.tvhot.util.DeviceInfo;
import com.ellario.tvhot.util.DisplayUtil;
import com.ellario.tvhot.util.NetUtils;
import com.ellario.tvhot.util.PrefsHelper;
import com.ellario.tvhot.util.TvLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TvLiveApi {
    ApiClient client;
    Context context;
    Gson gson;
    ResultCallback listener;


    public TvLiveApi(Context context, ResultCallback listener) {
        this.context = context;
        this.client = ApiClient.getInstance(context);
        this.listener = listener;
        gson = new Gson();

    }


    /**
     * 注册设备
     */
    public void registerDevice() {
        JsonObject registerParams = new JsonObject();
        registerParams.addProperty("version", 1);
        registerParams.addProperty("brand", DeviceInfo.getBrand());
        registerParams.addProperty("sdkVersion", DeviceInfo.getSdkVersion());
        registerParams.addProperty("systemVersion", DeviceInfo.getSystemVersion());
        registerParams.addProperty("width", DisplayUtil.getScreenWidth(context));
        registerParams.addProperty("height", DisplayUtil.getScreenHeight(context));
        registerParams.addProperty("density", DisplayUtil.getDensity(context));
        registerParams.addProperty("densityDpi", DisplayUtil.getDensityDpi(context));
        String macAddress = NetUtils.getMacAddress(true);
        if (macAddress.equals("")) {
            // fall back to the other lookup when the first one gives nothing
            macAddress = NetUtils.getMacAddress(false);
        }
        JsonObject param = new JsonObject();
        param.addProperty("deviceId", macAddress);
        // The device and display details built above are nested under the version key, next to the
        // MAC address sent as deviceId.
        param.add("version", registerParams);

        //json data
        client.post("ccdata.singularity.account.device", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    JSONObject jsonObject = new JSONObject(response);
                    ApiSignUtil.accessToken = jsonObject.getString("access_token");
                    // The token is saved under "ak" before loadChannelList runs, because
                    // ensureLoggedIn reads that key and would otherwise start another
                    // registration.
                    PrefsHelper.getDefault(context).putString("ak", ApiSignUtil.accessToken);
                    // Passes 0, so after registration the channel list is requested without a
                    // channel type, whatever filter the first caller asked for.
                    loadChannelList(0);
                    checkVersion();//app升级
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed registration is not retried and the listener is not told, so a channel
            // request that triggered it gets no answer.
            @Override
            public void onFailure(Object error) {

            }
        });
    }

    /**
     * Writes the same update, new_ver, apk_path and ver_log preferences as AppApi.checkVersion,
     * using the installed version name. It notifies no listener; a missing field or a failed
     * request sets update to false.
     */
    public void checkVersion() {
        JsonObject param = new JsonObject();
        param.addProperty("version", ApkUpdater.getVersionName(context));
        param.addProperty("app", 1);

        //json data
        client.post("ccdata.singularity.verify.version", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    JSONObject jsonObject = new JSONObject(response);
                    String newVersion = jsonObject.getString("version");
                    String newUrl = jsonObject.getString("version_path");
                    String newLog = jsonObject.getString("version_messages");
                    PrefsHelper.getDefault(context).putBoolean("update", true);
                    PrefsHelper.getDefault(context).putString("new_ver", newVersion);
                    PrefsHelper.getDefault(context).putString("apk_path", newUrl);
                    PrefsHelper.getDefault(context).putString("ver_log", newLog);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PrefsHelper.getDefault(context).putBoolean("update", false);
                }
            }

            @Override
            public void onFailure(Object error) {
                PrefsHelper.getDefault(context).putBoolean("update", false);
            }
        });
    }


    /**
     * Returns true only when a non-empty token is stored under "ak". Otherwise it starts
     * registerDevice and returns false so the caller stops.
     */
    private boolean ensureLoggedIn() {
        String ak = PrefsHelper.getDefault(context).getString("ak", "");
        if (TextUtils.isEmpty(ak)) {
            registerDevice();
            return false;
        }
        return true;
    }

    /**
     * get live channels
     *
     * @param isShowMain channel type to request, 0 for no filter
     */
    public void loadChannelList(int isShowMain) {
        if (!ensureLoggedIn()) {
            return;
        }
        JsonObject param = new JsonObject();
        // A value of 0 sends an empty body; any other value, such as 2, is sent as channelType 2.
        if (isShowMain != 0) {
            param.addProperty("channelType", isShowMain);
        }
        //json data
        client.post("ccdata.singularity.live.channelList", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    List<TvLiveRanking> list = new Gson().fromJson(response, new TypeToken<List<TvLiveRanking>>() {
                    }.getType());
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).getChannelName();
                    }
                    listener.onProgress(list, 101);
                } catch (Exception e) {
                    // Any parsing error, including a null list from an empty response, lands here
                    // and is reported to onResult as a fixed failure message.
                    e.printStackTrace();
                    listener.onResult("请求失败！");
                }
            }

            @Override
            public void onFailure(Object error) {
                // The error object is logged as JSON with the shared Gson, then passed unchanged
                // to onResult.
                TvLog.logError("onError-error: " + gson.toJson(error));
                listener.onResult(error);
            }
        });
    }


    /**
     * 电视直播节目单
     */
    public void loadProgramList() {
        JsonObject param = new JsonObject();
        //json data
        client.post("ccdata.singularity.live.programList", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    List<TvLiveRanking> list = new Gson().fromJson(response, new TypeToken<List<TvLiveRanking>>() {
                    }.getType());
                    listener.onProgress(list, 102);
                } catch (Exception e) {
                    // Unlike the channel list, a parse failure here is only logged and the
                    // listener gets no result.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                TvLog.logError("onError-error: " + gson.toJson(error));
                listener.onResult(error);
            }
        });
    }

}
