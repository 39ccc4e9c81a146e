/*
 * Draws the two weather charts onto a recording canvas and checks how many points, segments and
 * labels each one draws, and where. WeatherChartView draws one line of night temperatures, and
 * WeatherChartViewDouble draws a day line and a night line.
 */
package com.ellario.tvhot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.ellario.tvhot.ui.view.WeatherChartView;
import com.ellario.tvhot.ui.view.WeatherChartViewDouble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /** Keeps what a chart draws: its points (x, y, radius), segments and labels. */
    private static class Recorder extends Canvas {
        final List<float[]> points = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        int segments;

        Recorder() {
            super(Bitmap.createBitmap(960, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            points.add(new float[]{x, y, radius});
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            segments++;
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            segments++;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            labels.add(text);
        }
    }

    private static Recorder draw(View chart) {
        // A view that was never attached has zero size, so layout gives it 960 by 300 before
        // drawing.
        chart.layout(0, 0, 960, 300);
        Recorder canvas = new Recorder();
        chart.draw(canvas);
        return canvas;
    }

    @Test
    public void theChartsDrawTheirPointsLinesAndLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherChartView chart = new WeatherChartView(activity, Robolectric.buildAttributeSet().build());
        chart.setTempNight(new int[]{2, 3, 5, 6, 5, 3, 1, -2});
        Recorder single = draw(chart);
        // Each point is a disc and its ring: 16 circles, 7 segments, 8 labels.
        assertEquals(16, single.points.size());
        assertEquals(7, single.segments);
        assertEquals("6℃", single.labels.get(3));
        // 960 pixels over 8 columns is 120 each, and the first point sits in the middle of its
        // column, at 60.
        assertEquals(60f, single.points.get(0)[0], 0.01f);
        // Warmer is higher: the 6℃ point is the top one, the -2℃ point the bottom one.
        for (float[] point : single.points) {
            assertTrue(single.points.get(6)[1] <= point[1] && point[1] <= single.points.get(14)[1]);
        }

        WeatherChartViewDouble both = new WeatherChartViewDouble(activity, Robolectric.buildAttributeSet().build());
        both.setTempDay(new int[]{8, 9, 7, 6, 10, 9});
        both.setTempNight(new int[]{1, 0, -1, -3, 2, 1});
        Recorder pair = draw(both);
        // Here there is one circle per temperature: 6 day plus 6 night makes 12, with 5 segments
        // on each line.
        assertEquals(12, pair.points.size());
        assertEquals(10, pair.segments);
        // Day labels come first: index 4 is day 10°, and index 9 is night entry 3, -3°.
        assertEquals("10°", pair.labels.get(4));
        assertEquals("-3°", pair.labels.get(9));
        // Point 1 of each line is drawn larger; day points sit above night points.
        assertTrue(pair.points.get(1)[2] > pair.points.get(0)[2]);
        // Index 4 is the day's 10° point and index 10 is the night's 2° point.
        assertTrue(pair.points.get(4)[1] < pair.points.get(10)[1]);
    }
}
