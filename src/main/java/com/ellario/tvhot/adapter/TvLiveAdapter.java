/*
 * Shows a ranked list of TV audience figures, one row per ranking, numbered from 1 in a font
 * loaded from assets. setRankings scales every entry against the first, turning its ratings and
 * share into whole percents of the leader's values. onBindViewHolder then turns those percents
 * into bar widths out of progressWidth pixels. A flag chooses between a program view (program,
 * channel and hour) and a channel view (channel name and logo). Focus changes toggle the selected
 * state of the row's text views and are forwarded to an optional listener.
 */
package com.ellario.tvhot.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellario.tvhot.R;
import com.ellario.tvhot.bean.TvLiveRanking;
import com.ellario.tvhot.util.DisplayUtil;
import com.ellario.tvhot.util.TvLog;

import java.util.List;

public class TvLiveAdapter extends RecyclerView.Adapter<TvLiveAdapter.DataViewHolder> {

    private Context context;
    private List<TvLiveRanking> rankings;
    private OnItemFocusChangeListener onItemFocusChangeListener;
    private Typeface typeface;
    /**
     * Full bar width in pixels for the leading entry; the constructor lowers it on screens
     * narrower than 1920px.
     */
    private int progressWidth = 360;
    /**
     * Read only at bind time. setShowProgram does not notify the adapter, so a change appears on
     * the next bind, such as after setRankings.
     */
    private boolean showProgram = false;

    public TvLiveAdapter() {
    }

    /**
     * Returns value as a truncated whole percent of firstValue: first "12.5" and value "5" give 5
     * * 100 / 12.5 = 40. If either string fails to parse, the result is 0. A zero first value
     * gives float infinity, which the cast makes Integer.MAX_VALUE, or NaN for 0/0, which becomes
     * 0.
     */
    private int calculatePercent(String firstValue, String value) {
        float cur = 0;
        try {
            float fir = Float.parseFloat(firstValue);
            cur = Float.parseFloat(value);
            cur = cur * 100 / fir;
        } catch (Exception e) {

        }
        return (int) cur;
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, int position) {
        TvLiveRanking ranking = rankings.get(position);
        holder.rankView.setVisibility(View.VISIBLE);
        // The rank shown is position plus one, so the first entry reads 1.
        holder.rankView.setText((position + 1) + "");
        holder.rankView.setTypeface(typeface);

        if (showProgram) {
            holder.programNameView.setText(ranking.getProgramName());
            holder.channelTimeView.setText(ranking.getChannelName() + " " + ranking.getHourTime());
            holder.programInfoLayout.setVisibility(View.VISIBLE);
            holder.channelInfoLayout.setVisibility(View.GONE);
        } else {
            holder.channelNameView.setText(ranking.getChannelName());
            holder.programInfoLayout.setVisibility(View.GONE);
            holder.channelInfoLayout.setVisibility(View.VISIBLE);
            try {
                // The logo is looked up by using the channel code as a drawable name in package
                // com.ellario.tvhot; an unknown name yields resource id 0.
                int resId = context.getResources().getIdentifier(ranking.getChannelCode(), "drawable", "com.ellario.tvhot");
                holder.logoView.setImageResource(resId);
            } catch (Exception e) {
            }
        }
        // Ratings and share are shown as their raw strings with a percent sign appended.
        holder.ratingsView.setText(ranking.getAudienceRatings() + "%");
        holder.shareView.setText(ranking.getAudienceShare() + "%");
        holder.container.setTag(position);
        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.channelNameView.setSelected(true);
                    holder.programNameView.setSelected(true);
                    holder.channelTimeView.setSelected(true);
                    holder.rankView.setSelected(true);
                } else {
                    holder.channelNameView.setSelected(false);
                    holder.programNameView.setSelected(false);
                    holder.channelTimeView.setSelected(false);
                    holder.rankView.setSelected(false);
                }
                // Here the listener is optional and is skipped when unset.
                if (null != onItemFocusChangeListener) {
                    onItemFocusChangeListener.onItemFocusChange(view, hasFocus, (int) view.getTag());
                }
            }
        });

        // Left and right focus from any row go to the views with ids btn_tv_live and rv_movies.
        holder.container.setNextFocusLeftId(R.id.btn_tv_live);
        holder.container.setNextFocusRightId(R.id.rv_movies);
        LinearLayout.LayoutParams rParams = (LinearLayout.LayoutParams) holder.ratingsBar.getLayoutParams();
        // The bar's length, not its progress, carries the value. Progress is pinned at 100, and
        // the width is percent * progressWidth / 100; for example 40 * 360 / 100 = 144px.
        rParams.width = ranking.getAudienceRatingsProgress() * progressWidth / 100;
        holder.ratingsBar.setLayoutParams(rParams);
        holder.ratingsBar.setProgress(100);

        LinearLayout.LayoutParams sParams = (LinearLayout.LayoutParams) holder.shareBar.getLayoutParams();
        sParams.width = ranking.getAudienceShareProgress() * progressWidth / 100;
        holder.shareBar.setLayoutParams(sParams);
        holder.shareBar.setProgress(100);
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_live, parent, false);
        return new DataViewHolder(view);
    }


    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView logoView;
        TextView rankView;
        TextView channelNameView;
        TextView channelTimeView;
        TextView programNameView;
        TextView ratingsView;
        TextView shareView;
        ProgressBar ratingsBar;
        ProgressBar shareBar;
        LinearLayout channelInfoLayout;
        LinearLayout programInfoLayout;

        public DataViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            ImageView iconView = itemView.findViewById(R.id.iv_rank_icon);
            logoView = itemView.findViewById(R.id.iv_logo);
            rankView = itemView.findViewById(R.id.tv_rank);
            channelNameView = itemView.findViewById(R.id.tv_channel_name);
            channelTimeView = itemView.findViewById(R.id.tv_channel_time);
            programNameView = itemView.findViewById(R.id.tv_program_name);
            ratingsView = itemView.findViewById(R.id.tv_audience_ratings);
            shareView = itemView.findViewById(R.id.tv_audience_share);
            ratingsBar = itemView.findViewById(R.id.pb_audience_ratings);
            shareBar = itemView.findViewById(R.id.pb_audience_share);
            channelInfoLayout = itemView.findViewById(R.id.ll_channel_info);
            programInfoLayout = itemView.findViewById(R.id.ll_program_info);
        }
    }

    /**
     * Writes the progress percents into the given ranking objects themselves. The first entry gets
     * 100 for both figures, and each later entry gets its ratio to the first through
     * calculatePercent. An empty list skips this step and only refreshes.
     */
    public void setRankings(List<TvLiveRanking> rankings) {
        this.rankings = rankings;
        if (rankings.size() > 0) {
            TvLiveRanking first = rankings.get(0);
            first.setAudienceRatingsProgress(100);
            first.setAudienceShareProgress(100);
            for (int i = 1; i < rankings.size(); i += 1) {
                TvLiveRanking cur = rankings.get(i);
                cur.setAudienceRatingsProgress(calculatePercent(first.getAudienceRatings(), cur.getAudienceRatings()));
                cur.setAudienceShareProgress(calculatePercent(first.getAudienceShare(), cur.getAudienceShare()));
            }
        }
        notifyDataSetChanged();
    }

    public void setShowProgram(boolean showProgram) {
        this.showProgram = showProgram;
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    public interface OnItemClickListener {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

    }

    public interface OnItemFocusChangeListener {
        void onItemFocusChange(View view, boolean hasFocus, int position);
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        this.onItemFocusChangeListener = onItemFocusChangeListener;
    }

    public interface OnItemKeyListener {
    }

    public void setOnItemKeyListener(OnItemKeyListener onItemKeyListener) {
    }

    /**
     * The list passed here skips the percent pass, so rows show whatever progress values it
     * already holds until setRankings runs.
     */
    public TvLiveAdapter(Context context, List<TvLiveRanking> rankings) {
        this.context = context;
        this.rankings = rankings;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/rankText.ttf");

        float density = DisplayUtil.getDensity(context);
        float densityDpi = DisplayUtil.getDensityDpi(context);
        // 适配小屏幕
        if (DisplayUtil.getScreenWidth(context) < 1920) {
            // On a narrower screen the width follows pixel density: densityDpi 240 gives 240 / 320
            // * 360 - 50 = 220px.
            progressWidth = (int) (densityDpi / 320.0F * 360.0F) - 50;
        }
        TvLog.logError("density: " + density + " ; densityDpi: " + densityDpi + " ; pbWidth: " + progressWidth);
    }
}
