/*
 * Binds a list of Weather entries to fixed-width forecast item views in a RecyclerView.
 * setWeathers supplies the list, replacing it and redrawing every item. Each bind fills in the
 * date, the description and the temperature range, and picks an icon from the description.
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

public class WeekWeatherAdapter extends RecyclerView.Adapter<WeekWeatherAdapter.DataViewHolder> {
    private Context context;
    private List<Weather> weathers;
    private int itemWidth;

    /**
     * Leaves the context and the list unset, so onCreateViewHolder and getItemCount depend on
     * these being provided before the adapter is used.
     */
    public WeekWeatherAdapter() {
    }

    public WeekWeatherAdapter(Context context) {
        this.context = context;
        weathers = new ArrayList<>();
        // item width scaled from a 1920px wide layout
        itemWidth = DisplayUtil.getScreenWidth(context) * 260 / 1920;
    }

    @Override
    public WeekWeatherAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_for_weekly_forecast, parent, false);
        DataViewHolder holder = new DataViewHolder(view);
        // Every item gets the width computed in the constructor: on a 1280px screen that is
        // 1280*260/1920 = 173px. Multiplying before dividing means only the final integer result
        // is truncated. Inflating against the parent without attaching gives the view layout
        // params that can be changed here.
        holder.itemView.getLayoutParams().width = itemWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(WeekWeatherAdapter.DataViewHolder holder, final int position) {
        Weather bean = weathers.get(position);
        holder.dateView.setText(bean.getDateTimeCode());
        holder.descView.setText(bean.getTemperatureDesc());
        // Joins the two values with a tilde, so min 12 and max 20 show as "12~20".
        holder.rangeView.setText(bean.getMinTemperature() + "~" + bean.getMaxTemperature());
        DisplayUtil.setWeatherIcon(context, holder.iconView, bean.getTemperatureDesc());

    }


    @Override
    public int getItemCount() {
        return weathers.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws all items.
     */
    public void setWeathers(List<Weather> weathers) {
        this.weathers = weathers;
        this.notifyDataSetChanged();
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView descView;
        TextView rangeView;
        ImageView iconView;

        public DataViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_date);
            descView = view.findViewById(R.id.tv_desc);
            rangeView = view.findViewById(R.id.tv_range);
            iconView = view.findViewById(R.id.iv_weather_icon);

        }
    }
}
