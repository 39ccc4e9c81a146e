/*
 * Shows weather entries, each with its date code, temperature text, wind direction and an icon
 * that DisplayUtil picks from the temperature description. Every row's width is fixed at creation
 * to a share of the screen width, computed once in the constructor. Rows are display only, with no
 * click or focus handling attached.
 */
package com.ellario.tvhot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellario.tvhot.R;
import com.ellario.tvhot.bean.Weather;
import com.ellario.tvhot.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeWeatherAdapter extends RecyclerView.Adapter<TimeWeatherAdapter.DataViewHolder> {

    private Context context;
    private List<Weather> weatherList;
    private int itemWidth;

    /**
     * Leaves context and the list null; only the one-argument constructor sets both.
     */
    public TimeWeatherAdapter() {
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, int position) {
        Weather weather = weatherList.get(position);
        holder.dateView.setText(weather.getDateTimeCode());
        holder.temperatureView.setText(weather.getTemperatureDesc());
        holder.windView.setText(weather.getWindDirectionDesc());
        DisplayUtil.setWeatherIcon(context, holder.iconView, weather.getTemperatureDesc());
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_time_weather, parent, false);

        DataViewHolder holder = new DataViewHolder(view);
        // The width is forced on the inflated layout params. For example, a 1280px wide screen
        // gives 1280 * 216 / 1920 = 144px, and multiplying before dividing keeps integer
        // precision.
        holder.itemView.getLayoutParams().width = itemWidth;
        return holder;
    }


    public static class DataViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView temperatureView;
        TextView windView;
        ImageView iconView;

        public DataViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_time_weather_date);
            temperatureView = view.findViewById(R.id.tv_time_weather_temperature);
            windView = view.findViewById(R.id.tv_time_weather_wind);
            iconView = view.findViewById(R.id.iv_time_weather_icon);
        }
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setWeatherList(List<Weather> weatherList) {
        this.weatherList = weatherList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return weatherList.size();
    }

    public TimeWeatherAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount returns 0 until setWeatherList supplies data.
        weatherList = new ArrayList<>();
        // 216px at a 1920px wide screen, scaled to the actual width
        itemWidth = DisplayUtil.getScreenWidth(context) * 216 / 1920;
    }
}
