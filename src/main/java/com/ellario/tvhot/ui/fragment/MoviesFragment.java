/*
 * Shows a horizontal row of movie categories above a two-column movie grid for remote-control use,
 * with both loaded through MovieApi and delivered to onProgress. Flag 105 brings the category
 * names and makes the first one currentType. Flag 104 brings a map from category name to movie
 * list and fills the grid for currentType. Focusing a category swaps the grid to that category's
 * list, and focusing a movie highlights the current category's label. The public key handlers use
 * focusedType, focusedMovie and the two focus flags to move focus between row and grid, with 99
 * meaning nothing has been focused yet.
 */
package com.ellario.tvhot.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellario.tvhot.BaseApplication;
import com.ellario.tvhot.R;
import com.ellario.tvhot.adapter.MovieTypesAdapter;
import com.ellario.tvhot.adapter.MoviesAdapter;
import com.ellario.tvhot.bean.Movies;
import com.ellario.tvhot.callback.ResultCallback;
import com.ellario.tvhot.presenter.MovieApi;
import com.ellario.tvhot.ui.view.ExtendRecyclerView;
import com.ellario.tvhot.ui.view.LinearLayoutManagerTV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影视
 * 上方为影视栏目类型，下方为两列影视列表，使用遥控器方向键移动焦点
 */
public class MoviesFragment extends Fragment implements View.OnFocusChangeListener, ResultCallback {
    /**
     * Set in onAttach and used for toasts and as the getContext result when attached.
     */
    public Activity activity;

    private RecyclerView typesList;
    private ExtendRecyclerView moviesList;
    private MovieTypesAdapter typesAdapter;
    private MoviesAdapter moviesAdapter;
    private MovieApi presenter;

    private List<Movies> movies;
    /**
     * Starts empty so the types adapter can be built before flag 105 replaces it.
     */
    private String[] typeNames = new String[0];
    /**
     * Starts as an empty map so the category focus listener's containsKey works before flag 104
     * arrives.
     */
    private Map<String, List<Movies>> moviesByType = new HashMap<>();

    /**
     * 99 means no category or movie has had focus yet; key handlers test for it before looking up
     * a view holder at that position.
     */
    private int focusedType = 99;
    private int focusedMovie = 99;
    private boolean typeFocused;
    private boolean movieFocused = false;

    // 奇数位判断
    private boolean isOddIndex(int index) {
        // Java's % keeps the sign of the dividend, so -3 % 2 is -1 and negative odd numbers also
        // count; in the two-column grid, positions 1, 3, 5 are the right column.
        return index % 2 != 0;
    }

    public MoviesFragment() {
    }

    public static MoviesFragment newInstance() {
        return new MoviesFragment();
    }

    @Override
    public void onResult(Object result) {

    }

    // 用浏览器打开影视播放地址
    private void openUrl(String url) {
        // Any exception, such as no app able to handle ACTION_VIEW, ends in the toast instead of a
        // crash.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "请安装浏览器后，即可跳转观看视频内容", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgress(Object data, int taskFlag) {
        switch (taskFlag) {
            // The grid is refreshed only if flag 105 has already set currentType and the map holds
            // it; otherwise the map waits until a category gains focus.
            case 104:
                @SuppressWarnings("unchecked")
                Map<String, List<Movies>> movieRanks = (Map<String, List<Movies>>) data;
                this.moviesByType = movieRanks;
                if (moviesByType != null && moviesByType.size() > 0) {
                    if (!TextUtils.isEmpty(currentType) && moviesByType.containsKey(currentType)) {
                        movies = moviesByType.get(currentType);
                        moviesAdapter.setMovies(movies);
                    }
                }
                break;
            case 105:
                // The first name becomes currentType, so a later flag 104 map can fill the grid
                // straight away.
                typeNames = (String[]) data;
                if (typeNames == null || typeNames.length <= 0) {
                    Toast.makeText(activity, "无法获取数据", Toast.LENGTH_SHORT).show();
                } else {
                    currentType = typeNames[0];
                    typesAdapter.setTypes(typeNames);
                }
                break;
        }
    }

    // 未附加到 Activity 时使用应用上下文
    @Override
    public Context getContext() {
        // Falls back to the application context so the presenter created in onCreate still gets a
        // context.
        return activity == null ? BaseApplication.getAppContext() : activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Only ACTION_DOWN is handled: down or right sends focus back to the last focused category
     * once one exists and reports the key as consumed; anything else returns false.
     */
    public boolean handleKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (focusedType != 99) {
                        typesList.findViewHolderForAdapterPosition(focusedType).itemView.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (focusedType != 99) {
                        typesList.findViewHolderForAdapterPosition(focusedType).itemView.requestFocus();
                        return true;
                    }
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Holds the category focused before the latest change; the listeners compare it with 0 to undo
     * the first category's highlight.
     */
    int previousType = 99;// 上一级选中的栏目

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movies = new ArrayList<>();
        // Passing this as the callback routes results to onProgress.
        presenter = new MovieApi(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);

        typesList = view.findViewById(R.id.rv_movie_types);
        moviesList = view.findViewById(R.id.rv_movies);
        // FOCUS_AFTER_DESCENDANTS lets each list take focus itself only when none of its items
        // wants it.
        typesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        moviesList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        typesAdapter = new MovieTypesAdapter(getContext(), typeNames);
        typesAdapter.setOnItemListener(new MovieTypesAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemFocusChange(View view, boolean hasFocus, int position) {
                // Runs on both focus gain and loss: it loads the list stored for the category at
                // position, or clears the grid and shows a toast when the map has none.
                previousType = focusedType;
                if (hasFocus) {
                    typeFocused = true;
                    movieFocused = false;
                }

                if (moviesByType.containsKey(typeNames[position])) {
                    movies = moviesByType.get(typeNames[position]);
                    moviesAdapter.setMovies(movies);
                } else {
                    moviesAdapter.setMovies(new ArrayList<Movies>());
                    Toast.makeText(activity, typeNames[position] + "，暂无数据", Toast.LENGTH_SHORT).show();
                }
                focusedType = position;
                // When focus leaves category 0, its label goes back to the normal color, undoing
                // the selected color set by the key handlers.
                if (previousType == 0) {
                    ((TextView) typesList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_movie_type)).setTextColor(getResources().getColor(R.color.colorTextNormal));
                }
            }
        });
        LinearLayoutManager movieTypesLayoutManager = new LinearLayoutManagerTV(getContext());
        movieTypesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typesList.setLayoutManager(movieTypesLayoutManager);
        typesList.setAdapter(typesAdapter);

        moviesAdapter = new MoviesAdapter(getContext(), movies);
        moviesAdapter.setOnItemListener(new MoviesAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes movies, the same list last handed to the adapter.
                Toast.makeText(activity, movies.get(position).getName(), Toast.LENGTH_SHORT).show();
                openUrl(movies.get(position).getMoviePath());
            }

            @Override
            public void onItemFocusChange(View view, boolean hasFocus, int position) {
                // When a movie gains focus, the label of the category being browsed turns to the
                // selected color. focusedMovie is updated on loss too.
                if (hasFocus) {
                    movieFocused = true;
                    typeFocused = false;
                    if (focusedType != 99) {
                        previousType = focusedType;
                        ((TextView) typesList.findViewHolderForAdapterPosition(focusedType).itemView.findViewById(R.id.tv_movie_type)).setTextColor(getResources().getColor(R.color.colorTextSelected));
                    }
                }
                focusedMovie = position;
            }
        });
        // Two columns; the up, down, right and even-index checks all rely on this span.
        moviesList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        moviesList.setAdapter(moviesAdapter);

        // 请求 API 数据
        presenter.loadMovieCategories();
        // Categories are requested first because the rank map can only fill the grid once
        // currentType is known.
        presenter.loadMovieRank();
        return view;
    }

    /**
     * Empty until flag 105 arrives, which blocks the grid refresh in the flag 104 branch.
     */
    private String currentType = "";

    public boolean isEvenMovieFocused() {
        // True for the left column. For example, focusedMovie 4 gives true, but the initial 99 is
        // odd, so it gives false.
        return !isOddIndex(focusedMovie) && movieFocused;
    }

    /**
     * Returns true only when it moved focus itself or wants the key swallowed.
     */
    public boolean handleDpadKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Positions 0 and 1 form the top row, so up from either returns to the focused
                // category.
                if (focusedType != 99 && movieFocused && (focusedMovie == 0 || focusedMovie == 1)) {
                    typesList.findViewHolderForAdapterPosition(focusedType).itemView.requestFocus();
                    return true;
                }
                break;
            // Down from the last two positions wraps to the category row and scrolls the grid to
            // the top. With 7 movies that is positions 6 and 5, so down from 5 wraps as well.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // 如果当前在影视列表
                if (focusedType != 99 && movieFocused) {
                    ((TextView) typesList.findViewHolderForAdapterPosition(focusedType).itemView.findViewById(R.id.tv_movie_type)).setTextColor(getResources().getColor(R.color.colorTextSelected));
                }
                // 当焦点移动到最后一个影视时，列表滑至顶部，并选中影视栏目类型
                if (focusedType != 99 && movieFocused && (focusedMovie == movies.size() - 1 || focusedMovie == movies.size() - 2)) {
                    ((LinearLayoutManager) moviesList.getLayoutManager()).scrollToPosition(0);
                    typesList.findViewHolderForAdapterPosition(focusedType).itemView.requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left on the first category keeps its label selected, and the key still returns
                // false.
                if (focusedType == 0) {
                    ((TextView) typesList.findViewHolderForAdapterPosition(focusedType).itemView.findViewById(R.id.tv_movie_type)).setTextColor(getResources().getColor(R.color.colorTextSelected));
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right from the right column is swallowed so focus stays inside the grid.
                if (movieFocused && isOddIndex(focusedMovie)) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Center opens the focused movie's address in a browser through openUrl.
                if (movieFocused) {
                    openUrl(movies.get(focusedMovie).getMoviePath());
                }
                break;
        }
        return false;
    }
}
