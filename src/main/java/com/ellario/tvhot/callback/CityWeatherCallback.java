/*
 * Two hooks receive a loaded weather list and a map of string keys to string lists.
 */
package com.ellario.tvhot.callback;

import com.ellario.tvhot.bean.Weather;

import java.util.List;
import java.util.Map;

public interface CityWeatherCallback {
    void onWeatherLoaded(List<Weather> weatherList);

    void onCitiesLoaded(Map<String, List<String>> citiesMap);
}
