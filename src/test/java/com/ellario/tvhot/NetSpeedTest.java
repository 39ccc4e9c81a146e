package com.ellario.tvhot;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ellario.tvhot.ui.activity.NetSpeedActivity;
import com.ellario.tvhot.util.FileDownloader;
import com.ellario.tvhot.util.SpeedTester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedTest {

    private static String text(NetSpeedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startMeasuresDownloadAndUploadThenOffersARestart() throws Exception {
        Start.pointAtStub();
        long uploaded = StubServer.uploaded();
        NetSpeedActivity activity = Robolectric.buildActivity(NetSpeedActivity.class).setup().get();
        assertEquals("开始测速", text(activity, R.id.btn_start));

        Remote.press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("测速中", text(activity, R.id.btn_start));
        Remote.waitFor(() -> text(activity, R.id.btn_start).equals("重新测速"));
        assertEquals("100%", text(activity, R.id.progress_text));
        assertTrue(text(activity, R.id.cost_text), text(activity, R.id.cost_text).matches("[0-9.]+ [KMG]?B/s"));
        assertTrue(text(activity, R.id.result_text), text(activity, R.id.result_text).matches("[0-9.]+ [KMG]?B/s"));
        // Both uploads reached the server: "_post_data=" and the 512 KiB file, twice.
        assertEquals(2 * (11 + 512 * 1024), StubServer.uploaded() - uploaded);
    }

    @Test
    public void aTestLeftAndResumedKeepsRunningAndAFailedDownloadEndsIt() throws Exception {
        FileDownloader.DOWNLOAD_URLS[0] = Start.pointAtStub() + "download/missing.bin";
        ActivityController<NetSpeedActivity> controller = Robolectric.buildActivity(NetSpeedActivity.class).setup();
        NetSpeedActivity activity = controller.get();
        GifDrawable busy = (GifDrawable) ((GifImageView) activity.findViewById(R.id.gif_img)).getDrawable();

        Remote.press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        controller.pause().resume();
        // The test still runs, so start again is not taken.
        Remote.press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(busy.isRunning());
        assertEquals("测速中", text(activity, R.id.btn_start));

        Remote.waitFor(() -> text(activity, R.id.btn_start).equals("重新测速"));
        assertEquals("0%", text(activity, R.id.progress_text));
        assertEquals("0", text(activity, R.id.cost_text));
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
