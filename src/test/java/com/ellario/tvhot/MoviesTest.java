package com.ellario.tvhot;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellario.tvhot.ui.activity.MainActivity;
import com.ellario.tvhot.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    @Test
    public void theHotTabShowsCategoriesAndAPosterGridThatOpensMovies() throws Exception {
        Start.pointAtStub();
        PrefsHelper.getDefault(RuntimeEnvironment.getApplication()).putBoolean("agree", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();

        Remote.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        RecyclerView types = activity.findViewById(R.id.rv_movie_types);
        RecyclerView grid = activity.findViewById(R.id.rv_movies);
        Remote.waitFor(() -> types != null && types.getAdapter().getItemCount() == 3);
        assertEquals("电影", ((TextView) types.getChildAt(0).findViewById(R.id.tv_movie_type)).getText().toString());

        // Down lands on the category under the tab; left goes on to the first one, 电影.
        Remote.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 3 && !types.getChildAt(0).isFocused(); i++) {
            Remote.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        Remote.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        Remote.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        View poster = grid.getChildAt(0);
        assertTrue(poster.isFocused());
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("流浪地球", ((TextView) poster.findViewById(R.id.tv_movie_title)).getText().toString());
        Remote.waitFor(() -> ((ImageView) poster.findViewById(R.id.iv_poster)).getDrawable() != null);

        Remote.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://movie.example/play/1001", play.getDataString());

        grid.getChildAt(1).performClick();
        assertEquals("满江红", ShadowToast.getTextOfLatestToast());
        assertEquals("http://movie.example/play/1002", shadowOf(activity).getNextStartedActivity().getDataString());

        // Launched again, the answers come from the cache, so the grid shows the first category
        // before any category has had focus.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window2 = again.getWindow().getDecorView();
        Remote.press(window2, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(again.findViewById(R.id.btn_weather_forecast).isFocused());
        RecyclerView grid2 = again.findViewById(R.id.rv_movies);
        assertEquals(5, grid2.getAdapter().getItemCount());
        // No category has had focus yet: down goes into the grid under the button, and on to its
        // last row, which has no category to go back to.
        int[] expected = {1, 3, 4, 4};
        for (int position : expected) {
            Remote.press(window2, KeyEvent.KEYCODE_DPAD_DOWN);
            assertEquals(position, grid2.getChildAdapterPosition(grid2.findContainingItemView(window2.findFocus())));
        }
    }
}
