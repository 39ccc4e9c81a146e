/*
 * Shows TV channel rankings in a vertical list under two rows of radio tabs: hot or program
 * ranking, and all, CCTV or satellite channel groups. The tabs act on focus rather than click.
 * onFocusChange runs for all five tabs and reloads through TvLiveApi when a tab gains focus and
 * its id differs from lastCheckedId. On focus loss it stores that tab's code in focusedTab (0 all,
 * 1 CCTV, 2 satellite, 3 program, 4 hot). Results come back to onProgress under flags 101 and 102
 * and replace the list. handleVerticalKey combines focusedIndex, set by the list's focus listener,
 * with focusedTab to wrap focus from either end of the list back to the remembered tab.
 */
package com.ellario.tvhot.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellario.tvhot.R;
import com.ellario.tvhot.adapter.TvLiveAdapter;
import com.ellario.tvhot.bean.TvLiveRanking;
import com.ellario.tvhot.callback.ResultCallback;
import com.ellario.tvhot.presenter.TvLiveApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播电视
 * 选项卡：热度榜/节目榜，全部频道/央视频道/卫视频道，下方列表展示排行数据
 */
public class TvLiveFragment extends Fragment implements View.OnFocusChangeListener, ResultCallback {
    /**
     * Built in onCreate with this as its callback, so its results reach onProgress.
     */
    private TvLiveApi presenter;

    /**
     * Shared with the adapter and replaced by each non-empty result in onProgress.
     */
    private List<TvLiveRanking> channels;
    private RecyclerView channelList;
    private TvLiveAdapter channelAdapter;

    private RadioButton hotRadio;
    private RadioButton rankRadio;
    private RadioButton allChannelsRadio;
    private RadioButton cctvRadio;
    private RadioButton satelliteRadio;

    private LinearLayout channelPanel;

    View rootView;

    /**
     * 99 means no list item or tab has been recorded, and the key handler branches on it.
     */
    private int focusedIndex = 99;
    private int focusedTab = 99;

    public static TvLiveFragment newInstance() {
        return new TvLiveFragment();
    }

    @Override
    public void onResult(Object result) {

    }

    /**
     * Picking any channel group also means hot ranking. It requests that group's list, switches
     * the adapter out of program mode, colors only the hot tab as selected and shows the group
     * panel.
     */
    private void selectCategory(String channelsType, int channelId) {
        presenter.loadChannelList(channelId);// 请求数据
        channelAdapter.setShowProgram(false);
        hotRadio.setTextColor(getResources().getColor(R.color.colorTextSelected));
        rankRadio.setTextColor(getResources().getColor(R.color.colorTextNormal));
        channelPanel.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("NewApi")
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both focus gain and loss, so every tab gets the same background whatever its
        // state.
        v.setBackground(getResources().getDrawable(R.drawable.btn_bg_types));
        switch (v.getId()) {
            case R.id.btn_rank_hot:
                if (hasFocus) {
                    // Hot and all share this guard: moving focus between the two does not reload,
                    // since both mean group 0 on the hot ranking.
                    if (R.id.btn_rank_hot != lastCheckedId && R.id.btn_channel_all != lastCheckedId) {
                        allChannelsRadio.setTextColor(getResources().getColor(R.color.colorTextSelected));
                        selectCategory("全部频道", 0);
                        cctvRadio.setChecked(false);
                        satelliteRadio.setChecked(false);
                    }
                } else {
                    focusedTab = 4;
                }
                break;
            case R.id.btn_rank_program:
                if (hasFocus) {
                    if (R.id.btn_rank_program != lastCheckedId) {
                        // Clears the list before the program request and hides the channel group
                        // panel, which does not apply to program ranking.
                        channels.clear();
                        presenter.loadProgramList();
                        channelAdapter.setShowProgram(true);
                        allChannelsRadio.setTextColor(getResources().getColor(R.color.colorTextNormal));
                        channelAdapter.setRankings(channels);
                        hotRadio.setTextColor(getResources().getColor(R.color.colorTextNormal));
                        rankRadio.setTextColor(getResources().getColor(R.color.colorTextSelected));
                        channelPanel.setVisibility(View.GONE);
                    }
                } else {
                    focusedTab = 3;
                }
                break;
            case R.id.btn_channel_all:
                if (hasFocus) {
                    if (R.id.btn_rank_hot != lastCheckedId && R.id.btn_channel_all != lastCheckedId) {
                        allChannelsRadio.setTextColor(getResources().getColor(R.color.colorTextSelected));
                        selectCategory("全部频道", 0);
                        allChannelsRadio.setChecked(true);
                        cctvRadio.setChecked(false);
                        satelliteRadio.setChecked(false);
                    }
                } else {
                    // Inside this case the id is always btn_channel_all, so losing focus here
                    // stores 0.
                    if (v.getId() == R.id.btn_rank_hot) {
                        focusedTab = 4;
                    } else {
                        focusedTab = 0;
                    }
                }
                break;
            case R.id.btn_channel_cctv:
                if (hasFocus) {
                    if (R.id.btn_channel_cctv != lastCheckedId) {
                        allChannelsRadio.setTextColor(getResources().getColor(R.color.colorTextNormal));
                        selectCategory("央视频道", 1);
                        cctvRadio.setChecked(true);
                        allChannelsRadio.setChecked(false);
                        satelliteRadio.setChecked(false);
                    }
                } else {
                    focusedTab = 1;
                }
                break;
            case R.id.btn_channel_satellite:
                if (hasFocus) {
                    if (R.id.btn_channel_satellite != lastCheckedId) {
                        allChannelsRadio.setTextColor(getResources().getColor(R.color.colorTextNormal));
                        selectCategory("卫视频道", 2);
                        satelliteRadio.setChecked(true);
                        cctvRadio.setChecked(false);
                        allChannelsRadio.setChecked(false);
                    }
                } else {
                    focusedTab = 2;
                }
                break;
        }
        // Updated on loss as well as gain. Leaving a tab for the list and coming back therefore
        // finds that tab's own id here, and the reload is skipped.
        lastCheckedId = v.getId();
    }

    private int lastCheckedId = 0;

    /**
     * Returns true when it moved focus itself, and false to leave the key unhandled.
     */
    public boolean handleVerticalKey(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from any tab is not handled here.
                if (allChannelsRadio.hasFocus() || cctvRadio.hasFocus() || satelliteRadio.hasFocus()
                        || hotRadio.hasFocus() || rankRadio.hasFocus()) {
                    return false;
                }
                // Down on the last item returns focus to the remembered tab and scrolls the list
                // to the top. With 20 channels that is focusedIndex 19.
                if (focusedIndex == (channels.size() - 1)) {
                    switch (focusedTab) {
                        case 0:
                            allChannelsRadio.requestFocus();
                            break;
                        case 1:
                            cctvRadio.requestFocus();
                            break;
                        case 2:
                            satelliteRadio.requestFocus();
                            break;
                        case 3:
                            rankRadio.requestFocus();
                            break;
                        case 4:
                            hotRadio.requestFocus();
                            break;
                    }
                    ((LinearLayoutManager) channelList.getLayoutManager()).scrollToPosition(0);
                    handled = true;
                }
                // A remembered ranking tab (3 or 4) with no recorded item, as left by the up
                // branch, gets focus back and the key is consumed.
                if (focusedTab > 2 && focusedIndex == 99) {
                    switch (focusedTab) {
                        case 3:
                            rankRadio.requestFocus();
                            break;
                        case 4:
                            hotRadio.requestFocus();
                            break;
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (allChannelsRadio.hasFocus() || cctvRadio.hasFocus() || satelliteRadio.hasFocus()
                        || hotRadio.hasFocus() || rankRadio.hasFocus()) {
                    // Up from a tab resets both records to 99 and leaves the key unhandled.
                    focusedIndex = 99;
                    focusedTab = 99;
                    return false;
                }
                // Up on the first item jumps to the remembered tab and clears focusedIndex, so a
                // later down goes through the branch at 463.
                if (focusedIndex == 0) {
                    focusedIndex = 99;
                    switch (focusedTab) {
                        case 0:
                            allChannelsRadio.requestFocus();
                            break;
                        case 1:
                            cctvRadio.requestFocus();
                            break;
                        case 2:
                            satelliteRadio.requestFocus();
                            break;
                        case 3:
                            rankRadio.requestFocus();
                            break;
                        case 4:
                            hotRadio.requestFocus();
                            break;
                    }
                    return true;
                }
                break;
        }
        return handled;
    }

    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context comes from the base Fragment, so this must run after attachment.
        presenter = new TvLiveApi(getContext(), this);
        channels = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tvlive, container, false);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        channelPanel = rootView.findViewById(R.id.ll_panel);

        channelList = rootView.findViewById(R.id.rv_channels);
        TextView tvRanking = rootView.findViewById(R.id.tv_ranking);
        channelAdapter = new TvLiveAdapter(getContext(), channels);
        channelAdapter.setOnItemFocusChangeListener(new TvLiveAdapter.OnItemFocusChangeListener() {
            @Override
            public void onItemFocusChange(View view, boolean hasFocus, int position) {
                // Runs on both gain and loss, so focusedIndex holds the last item whose focus
                // changed.
                focusedIndex = position;
            }
        });
        LinearLayoutManager channelListLayoutManager = new LinearLayoutManager(getContext());
        channelList.setLayoutManager(channelListLayoutManager);
        channelList.setAdapter(channelAdapter);

        // Each tab reports to onFocusChange, which is how focus alone switches tabs.
        hotRadio = rootView.findViewById(R.id.btn_rank_hot);
        hotRadio.setOnFocusChangeListener(this);
        rankRadio = rootView.findViewById(R.id.btn_rank_program);
        rankRadio.setOnFocusChangeListener(this);

        allChannelsRadio = rootView.findViewById(R.id.btn_channel_all);
        allChannelsRadio.setOnFocusChangeListener(this);
        cctvRadio = rootView.findViewById(R.id.btn_channel_cctv);
        cctvRadio.setOnFocusChangeListener(this);
        satelliteRadio = rootView.findViewById(R.id.btn_channel_satellite);
        satelliteRadio.setOnFocusChangeListener(this);

        // 热度榜与全部频道选项高亮
        hotRadio.setTextColor(getResources().getColor(R.color.colorTextSelected));
        allChannelsRadio.setTextColor(getResources().getColor(R.color.colorTextSelected));

        // 请求 API 数据
        presenter.loadChannelList(0);
        // Shows the hot ranking for all channels at first, matching the two tabs colored just
        // above.
        return rootView;
    }

    @Override
    public void onProgress(Object data, int taskFlag) {
        switch (taskFlag) {
            case 101:
            case 102:
                // A null or empty result keeps the current list. Otherwise channels now points to
                // the new list object, which the program tab later clears.
                List<TvLiveRanking> rankings = (List<TvLiveRanking>) data;
                if (rankings != null && rankings.size() > 0) {
                    channels.clear();
                    channels = rankings;
                    channelAdapter.setRankings(channels);
                }
                break;
        }
    }
}
