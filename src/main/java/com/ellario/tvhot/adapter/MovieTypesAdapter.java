/*
 * Shows an array of movie type names as focusable rows and reports clicks and focus gains with the
 * row position taken from the view tag. Text color marks the current type. Row 0 starts in the
 * selected color, and a focused row turns selected. A row losing focus returns to the normal color
 * unless it is row 0, so row 0 stays highlighted.
 */
package com.ellario.tvhot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellario.tvhot.R;

public class MovieTypesAdapter extends RecyclerView.Adapter<MovieTypesAdapter.DataViewHolder> implements View.OnClickListener {

    private Context context;
    private String[] types;
    private OnItemListener onItemListener;

    /**
     * Leaves context and types null. The two-argument constructor supplies both; setTypes replaces
     * only the array, so rows still cannot be inflated without the constructor's context.
     */
    public MovieTypesAdapter() {
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, int position) {
        holder.container.setTag(position);
        holder.typeName.setText(types[position]);
        // Pressing left from any type row moves focus to the view with id iv_show_left_menu.
        holder.container.setNextFocusLeftId(R.id.iv_show_left_menu);

        holder.container.setFocusable(true);
        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The listener is called without a null check, so a listener must be set before
                // rows can take focus.
                if (hasFocus) {
                    holder.typeName.setSelected(true);
                    onItemListener.onItemFocusChange(holder.container, hasFocus, (int) view.getTag());
                    holder.typeName.setTextColor(context.getResources().getColor(R.color.color_movie_type_selected));
                } else {
                    if (0 != (int) view.getTag())
                        holder.typeName.setTextColor(context.getResources().getColor(R.color.color_movie_type_normal));
                }
            }
        });
        // This runs on every bind, including for a recycled row, and restores the default colors:
        // selected for row 0 and normal for every other row.
        if (0 == position)
            holder.typeName.setTextColor(context.getResources().getColor(R.color.color_movie_type_selected));
        else
            holder.typeName.setTextColor(context.getResources().getColor(R.color.color_movie_type_normal));
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_movie_type, parent, false);
        view.setOnClickListener(this);
        return new DataViewHolder(view);
    }


    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView typeName;

        public DataViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            typeName = container.findViewById(R.id.tv_movie_type);
        }
    }

    public void setTypes(String[] types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types.length;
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

    public MovieTypesAdapter(Context context, String[] types) {
        this.context = context;
        this.types = types;
    }
}
