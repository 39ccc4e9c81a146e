/*
 * Posts two movie requests through the shared ApiClient and hands the parsed results to one
 * ResultCallback via onProgress. The ranking map is tagged 104 and the category array 105. A
 * failed request passes its error object to onResult; a response that fails to parse is only
 * logged.
 */
package com.ellario.tvhot.presenter;

import android.content.Context;

import com.ellario.tvhot.api.ApiClient;
import com.ellario.tvhot.api.ResponseCallback;
import com.ellario.tvhot.bean.Movies;
import com.ellario.tvhot.callback.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieApi {
    ApiClient client;
    ResultCallback listener;


    public MovieApi(Context context, ResultCallback listener ) {
        this.client = ApiClient.getInstance(context);
        this.listener = listener;
    }

    /**
     * get MovieRanking
     */
    public void loadMovieRank() {
        JsonObject param = new JsonObject();
        //json data
        client.post("ccdata.singularity.hot.movie.rank", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(response);
                    Map<String, List<Movies>> movieList = new HashMap<>();
                    // Each element needs a name and a list. For [{"name":"A","list":[...]}] the
                    // map becomes {A: parsed movies}, and a repeated name overwrites the earlier
                    // entry.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String type = jsonObject.getString("name");
                        // getString returns the nested array as text, which Gson then parses again
                        // into Movies objects.
                        List<Movies> moviesList = gson.fromJson(jsonObject.getString("list")
                                , new TypeToken<List<Movies>>() {
                                }.getType());
                        movieList.put(type, moviesList);
                    }
                    // Reached only when every element has parsed; a JSONException stops the loop
                    // and the listener hears nothing.
                    listener.onProgress(movieList, 104);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Object error) {
                listener.onResult(error);
            }

        });
    }

    /**
     * 热门电影类别
     */
    public void loadMovieCategories() {
        JsonObject param = new JsonObject();
        //json data
        client.post("ccdata.singularity.hot.movie.category", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = (String) result;
                    Gson gson = new Gson();
                    // The response must be a JSON array of strings. Any exception here is logged
                    // and the listener is not called.
                    String[] str = gson.fromJson(response, String[].class);
                    listener.onProgress(str, 105);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Object error) {
                listener.onResult(error);
            }
        });
    }
}
