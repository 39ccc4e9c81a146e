package com.ellario.tvhot;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ellario.tvhot.ui.activity.NetSpeedActivity;
import com.ellario.tvhot.util.SpeedTester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedTest {

    private static String text(NetSpeedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startMeasuresDownloadAndUploadThenOffersARestart() throws Exception {
        Start.pointAtStub();
        NetSpeedActivity activity = Robolectric.buildActivity(NetSpeedActivity.class).setup().get();
        assertEquals("开始测速", text(activity, R.id.btn_start));

        Remote.press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("测速中", text(activity, R.id.btn_start));
        Remote.waitFor(() -> text(activity, R.id.btn_start).equals("重新测速"));
        assertEquals("100%", text(activity, R.id.progress_text));
        assertTrue(text(activity, R.id.cost_text), text(activity, R.id.cost_text).matches("[0-9.]+ [KMG]?B/s"));
        assertTrue(text(activity, R.id.result_text), text(activity, R.id.result_text).matches("[0-9.]+ [KMG]?B/s"));
    }

    @Test
    public void speedsAreFormattedPerSecondInTheirUnit() {
        assertEquals("0", SpeedTester.formatSpeed(0, 1000));
        assertEquals("0", SpeedTester.formatSpeed(1024, 0));
        assertEquals("512 B/s", SpeedTester.formatSpeed(512, 1000));
        assertEquals("12.50 KB/s", SpeedTester.formatSpeed(12800, 1000));
        assertEquals("256 KB/s", SpeedTester.formatSpeed(524288, 2000));
        assertEquals("150 MB/s", SpeedTester.formatSpeed(150L * 1024 * 1024, 1000));
        assertEquals("2.00 GB/s", SpeedTester.formatSpeed(2L * 1024 * 1024 * 1024, 1000));
    }
}
