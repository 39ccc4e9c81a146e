/*
 * Loads the province and city list and per-city forecasts, passing each result to a
 * CityWeatherCallback. loadRegionList turns the response into a map from each province name to its
 * city names. It adds a "provinces" entry listing the provinces in response order. loadWeather
 * sends the chosen province and city and delivers the parsed Weather list. Failures and parse
 * errors are only logged, so the callback runs only on success.
 */
package com.ellario.tvhot.presenter;

import android.content.Context;
import android.util.Log;

import com.ellario.tvhot.api.ApiClient;
import com.ellario.tvhot.api.ResponseCallback;
import com.ellario.tvhot.bean.Weather;
import com.ellario.tvhot.callback.CityWeatherCallback;
import com.ellario.tvhot.util.TvLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherApi {
    /**
     * Log tag used for region list failures.
     */
    private String tag = "WeatherImpl";
    private ApiClient client;
    private Gson gson;
    private CityWeatherCallback listener;


    public WeatherApi(Context context, CityWeatherCallback listener) {
        this.listener = listener;
        this.client = ApiClient.getInstance(context);
        gson = new Gson();
    }

    public void loadRegionList() {
        JsonObject param = new JsonObject();
        //json data
        client.post("ccdata.singularity.weather.region.list", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // Built before parsing but handed over only if the whole array parses, so a
                // partial map is never delivered.
                Map<String, List<String>> mapList = new HashMap<>();
                String response = (String) result;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    List<String> provinces = new ArrayList<>();
                    String province;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        province = jsonObject.getString("province");
                        // The city field's array is fetched as text and parsed again; each city
                        // object must carry regionName.
                        JSONArray cityArray = new JSONArray(jsonObject.getString("city"));
                        List<String> cities = new ArrayList<>();
                        for (int j = 0; j < cityArray.length(); j++) {
                            String city = cityArray.getJSONObject(j).getString("regionName");
                            cities.add(city);
                        }
                        provinces.add(province);
                        // For [{"province":"P","city":[{"regionName":"C1"}]}] this maps P to [C1].
                        // A province listed twice appears twice in provinces but keeps only its
                        // later cities.
                        mapList.put(province, cities);
                    }
                    // Added after the loop, so a province actually named "provinces" would be
                    // replaced by this ordered list.
                    mapList.put("provinces", provinces);

                    listener.onCitiesLoaded(mapList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                Log.e(tag, "onError-error: " + gson.toJson(error));
            }
        });
    }

    public void loadWeather(String province, String city) {
        JsonObject param = new JsonObject();
        param.addProperty("province", province);
        param.addProperty("city", city);

        //json data
        client.post("ccdata.singularity.weather.region", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    // Parsed with the shared Gson; any exception is logged and onWeatherLoaded is
                    // not called.
                    List<Weather> list = gson.fromJson(response, new TypeToken<List<Weather>>() {
                    }.getType());
                    listener.onWeatherLoaded(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                TvLog.logError("onError: " + gson.toJson(error));
            }
        });
    }
}
