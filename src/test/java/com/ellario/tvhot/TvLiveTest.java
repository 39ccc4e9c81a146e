package com.ellario.tvhot;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellario.tvhot.bean.TvLiveRanking;
import com.ellario.tvhot.ui.activity.MainActivity;
import com.ellario.tvhot.ui.fragment.TvLiveFragment;
import com.ellario.tvhot.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TvLiveTest {

    private MainActivity activity;
    private RecyclerView rows;
    private View window;

    @Before
    public void launch() throws Exception {
        Start.pointAtStub();
        PrefsHelper prefs = PrefsHelper.getDefault(RuntimeEnvironment.getApplication());
        prefs.putBoolean("agree", true);
        prefs.putBoolean("update", false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        window = activity.getWindow().getDecorView();
        rows = activity.findViewById(R.id.rv_channels);
        Remote.waitFor(() -> rows.getAdapter().getItemCount() == 8);
    }

    private String text(int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void registersOnceAndTheTabsRefilterTheRankings() throws Exception {
        String token = PrefsHelper.getDefault(activity).getString("ak");
        assertFalse(token.isEmpty());
        assertEquals("3.12%", text(0, R.id.tv_audience_ratings));
        assertTrue(rows.getChildAt(0).findViewById(R.id.pb_audience_ratings).getWidth()
                > rows.getChildAt(7).findViewById(R.id.pb_audience_ratings).getWidth());

        Remote.press(window, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.btn_rank_program).isFocused());
        Remote.waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("新闻联播", text(0, R.id.tv_program_name));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_panel).getVisibility());

        Remote.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        Remote.waitFor(() -> rows.getAdapter().getItemCount() == 8);
        activity.findViewById(R.id.btn_channel_cctv).requestFocus();
        Remote.waitFor(() -> rows.getAdapter().getItemCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(text(i, R.id.tv_channel_name).startsWith("CCTV"));
        }
        activity.findViewById(R.id.btn_channel_satellite).requestFocus();
        Remote.waitFor(() -> rows.getAdapter().getItemCount() == 4 && text(0, R.id.tv_channel_name).equals("湖南卫视"));
        assertEquals(token, PrefsHelper.getDefault(activity).getString("ak"));
    }

    @Test
    public void theRemoteWrapsBetweenTheListAndItsTab() throws Exception {
        View hot = activity.findViewById(R.id.btn_rank_hot);
        Remote.press(window, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(rows.getChildAt(0).isFocused());
        Remote.press(window, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(hot.isFocused());
        for (int i = 0; i < 8; i++) {
            Remote.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(rows.getChildAt(rows.getChildCount() - 1).isFocused());
        Remote.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(hot.isFocused());
    }

    @Test
    public void anEmptyOrMissingResultKeepsTheRowsShown() throws Exception {
        TvLiveFragment fragment = (TvLiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.onProgress(new ArrayList<TvLiveRanking>(), 101);
        fragment.onProgress(null, 102);
        Remote.press(window, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(8, rows.getAdapter().getItemCount());
        assertTrue(rows.getChildAt(1).isFocused());
    }
}
