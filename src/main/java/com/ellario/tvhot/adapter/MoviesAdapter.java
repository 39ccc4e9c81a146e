/*
 * Shows movie posters with trimmed titles and reports clicks and focus changes with the position
 * stored in each row's tag. A focused row grows to 105% and shrinks back when it loses focus. The
 * adapter also serves as the list's child drawing order callback, so the focused poster is drawn
 * over its neighbours. onCreateViewHolder records the parent list that the drawing order method
 * queries, so at least one row must be created before that method runs.
 */
package com.ellario.tvhot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellario.tvhot.R;
import com.ellario.tvhot.bean.Movies;
import com.ellario.tvhot.util.AnimationUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.DataViewHolder> implements View.OnClickListener, RecyclerView.ChildDrawingOrderCallback {

    private Context context;
    private List<Movies> movies;
    private OnItemListener onItemListener;

    private ViewGroup recyclerView;

    public MoviesAdapter() {
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, int position) {
        holder.container.setTag(position);
        String str = movies.get(position).getName();
        // trimToEmpty strips surrounding whitespace and maps a null name to an empty string.
        String title = StringUtils.trimToEmpty(str);
        holder.titleView.setText(title);
        Glide.with(context).load(movies.get(position).getPicUrl()).into(holder.posterView);

        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both gains and losses go to the listener. It is called without a null check, so
                // it must be set before any row can take focus.
                onItemListener.onItemFocusChange(v, hasFocus, (int) v.getTag());
                if (hasFocus) {
                    AnimationUtil.pulseScaleTo(v, 1.05F, 200L);
                } else {
                    AnimationUtil.scaleTo(v, 1.0F, 200L);
                }
            }
        });
        // Odd positions (1, 3, 5 and so on) send left focus to the view with id iv_show_left_menu.
        if (0 != position % 2)
            holder.container.setNextFocusLeftId(R.id.iv_show_left_menu);
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false);
        view.setOnClickListener(this);
        DataViewHolder itemViewHolder = new DataViewHolder(view);
        // Kept for onGetChildDrawingOrder and overwritten with the given parent on every holder
        // creation.
        recyclerView = parent;
        return itemViewHolder;
    }


    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView titleView;
        ImageView posterView;

        public DataViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            titleView = container.findViewById(R.id.tv_movie_title);
            posterView = container.findViewById(R.id.iv_poster);
        }
    }

    public void setMovies(List<Movies> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public void onClick(View v) {
        if (null != onItemListener) {
            onItemListener.onItemClick(v, (int) v.getTag());
        }
    }

    // 改变layout内child的绘制顺序，达到让焦点view在最前面的效果。
    @Override
    public int onGetChildDrawingOrder(int childCount, int newPosition) {
        // Example with childCount 5 and the focused child at index 1: drawing step 1 returns 4,
        // step 4 returns 1, and every other step returns itself. The focused child is therefore
        // drawn last, on top of the others.
        View focusView = recyclerView.getFocusedChild();
        int oldFocusedPosition = recyclerView.indexOfChild(focusView);
        //如果没有，正常返回
        if (oldFocusedPosition == -1)
            return newPosition;

        //如果获取到焦点的条目是后面的则，则对调
        if (oldFocusedPosition == newPosition)
            return childCount - 1;

        //获取焦点条目是中间的，则对调
        if (newPosition == childCount - 1)
            return oldFocusedPosition;
        return newPosition;
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);
        void onItemFocusChange(View view, boolean hasFocus, int position);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public MoviesAdapter(Context context, List<Movies> movies) {
        this.context = context;
        this.movies = movies;
    }
}
