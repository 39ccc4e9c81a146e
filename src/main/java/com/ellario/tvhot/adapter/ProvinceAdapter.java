/*
 * Shows province names as focusable rows and reports clicks and focus gains with the row position
 * kept in each view's tag. There is no setter for the data, so the list given to the constructor
 * is the one shown. The focus callback is named onProvinceFocusChange.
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

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.DataViewHolder> implements View.OnClickListener {

    private Context context;
    private List<String> provinces;
    private OnItemListener onItemListener;

    /**
     * Leaves context and provinces null. Rows can only be counted and inflated after the
     * two-argument constructor supplies both.
     */
    public ProvinceAdapter() {
    }


    @Override
    public void onBindViewHolder(final DataViewHolder holder, int position) {
        // The tag carries the bound position, which onClick and the focus listener cast back to
        // int.
        holder.container.setTag(position);
        holder.provinceName.setText(provinces.get(position));
        holder.container.setFocusable(true);
        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Reports only focus gains, through onProvinceFocusChange, with no null check, so
                    // a listener must be set before focus reaches a row.
                    onItemListener.onProvinceFocusChange(holder.container, hasFocus, (int) view.getTag());
                }
            }
        });
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_province, parent, false);
        // This adapter is the one click handler for every row, and it forwards a click only when a
        // listener is set.
        view.setOnClickListener(this);
        return new DataViewHolder(view);
    }


    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView provinceName;

        public DataViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            provinceName = container.findViewById(R.id.tv_province_name);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list held since construction. Because there is no setter, any change to that
        // list needs an explicit notify from the caller.
        return provinces.size();
    }

    @Override
    public void onClick(View v) {
        if (null != onItemListener) {
            onItemListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);
        void onProvinceFocusChange(View view, boolean hasFocus, int position);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public ProvinceAdapter(Context context, List<String> provinces) {
        this.context = context;
        this.provinces = provinces;
    }
}
