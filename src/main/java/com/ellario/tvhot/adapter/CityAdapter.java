/*
 * Shows a list of city names as focusable rows. Each row's tag holds its adapter position, and
 * both the shared click handler and the per-row focus listener pass that position to the single
 * OnItemListener. Row 0 starts with a fixed selected background. Any row that gains focus switches
 * to the selector background, which drops that fixed highlight.
 */
package com.ellario.tvhot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellario.tvhot.R;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.DataViewHolder> implements View.OnClickListener {

    private Context context;
    private List<String> cities;
    private OnItemListener onItemListener;

    /**
     * Leaves context and cities null. Inflating rows needs the context, and only the two-argument
     * constructor sets it.
     */
    public CityAdapter() {
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, int position) {
        // The tag is read back as an int in onClick and in onFocusChange, so it must always hold
        // an Integer position.
        holder.container.setTag(position);
        holder.cityName.setText(cities.get(position));

        holder.container.setFocusable(true);
        // Each bind rewrites the background, so a recycled row bound at a position other than 0
        // loses any stale selected look.
        if (0 == position) {
            holder.container.setBackgroundResource(R.drawable.bg_city_item_selected);
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_city_item_selector);
        }

        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.container.setBackgroundResource(R.drawable.bg_city_item_selector);
                    // Only focus gains reach the listener, and it is called without a null check,
                    // so a listener must be set before any row can take focus.
                    onItemListener.onItemFocusChange(holder.container, hasFocus, (int) v.getTag());
                }
            }
        });
    }


    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
        view.setOnClickListener(this);
        return new DataViewHolder(view);
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView cityName;

        public DataViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            cityName = container.findViewById(R.id.tv_city_name);
        }
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onClick(View v) {
        if (null != onItemListener) {
            onItemListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);
        void onItemFocusChange(View view, boolean hasFocus, int position);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public CityAdapter(Context context, List<String> cities) {
        this.context = context;
        this.cities = cities;
    }
}
