/*
 * Checks the weather screen under Robolectric. It opens from MainActivity's forecast button and
 * shows the default city with its hourly and weekly forecast. A city picked with D-pad keys in
 * ProvinceCityDialog is then shown, saved as separate province and city preferences, and its
 * weather loaded. The WeatherActivity is built from the very intent MainActivity started, so
 * whatever that intent carries reaches it.
 */
package com.ellario.tvhot;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellario.tvhot.ui.activity.MainActivity;
import com.ellario.tvhot.ui.activity.WeatherActivity;
import com.ellario.tvhot.ui.view.ProvinceCityDialog;
import com.ellario.tvhot.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * Returns a TextView's text by id as a String; the cast throws if the id names another kind of
     * view.
     */
    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDefaultCityAndAPickedCityIsStoredAndLoaded() throws Exception {
        Start.pointAtStub();
        PrefsHelper prefs = PrefsHelper.getDefault(RuntimeEnvironment.getApplication());
        prefs.putBoolean("agree", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_weather_forecast).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();

        assertEquals("北京 朝阳", text(activity, R.id.weather_city));
        RecyclerView hours = activity.findViewById(R.id.time_weather_recyclerView);
        RecyclerView week = activity.findViewById(R.id.week_weather_recyclerView);
        // Polls until the hourly list holds 8 entries.
        Remote.waitFor(() -> hours.getAdapter().getItemCount() == 8);
        // Asserted without a wait of its own, so the week list must be filled no later than the
        // hourly one.
        assertEquals(4, week.getAdapter().getItemCount());
        assertEquals("12月15日", text(activity, R.id.weatherTimeCode));
        assertEquals("-3℃", text(activity, R.id.tempTextNight));
        // tempTextDay is expected to hold the condition text here, not a temperature.
        assertEquals("多云", text(activity, R.id.tempTextDay));
        assertNotNull(((ImageView) activity.findViewById(R.id.weather_icon)).getDrawable());

        // 北京 is first; down to 上海, right to its first city, centre picks it.
        Remote.press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProvinceCityDialog);
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        // The centre press both picks the city and dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("上海 浦东", text(activity, R.id.weather_city));
        // The label joins province and city with a space, while the preferences keep them under
        // separate keys.
        assertEquals("浦东", prefs.getString("city"));
        assertEquals("上海", prefs.getString("province"));
        // Polls until the night temperature changes from -3℃ to 4℃, which shows that the picked
        // city's forecast was loaded.
        Remote.waitFor(() -> text(activity, R.id.tempTextNight).equals("4℃"));
    }
}
