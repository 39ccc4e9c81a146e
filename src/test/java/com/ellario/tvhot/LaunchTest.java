package com.ellario.tvhot;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.db.OttDatabase;

import com.ellario.tvhot.ui.activity.MainActivity;
import com.ellario.tvhot.util.CrashHandler;
import com.melrodor.ott.NielsenCCDataOTTMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsTheRankingsAndStartsCrashHandlerAndMonitorWhichUploadsTheRunAtStop() throws Exception {
        Start.pointAtStub();
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launch.get();
        RecyclerView rows = activity.findViewById(R.id.rv_channels);
        Remote.waitFor(() -> rows.getAdapter().getItemCount() == 8);

        assertEquals("CCTV-1 综合", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_channel_name)).getText().toString());
        assertEquals("热门影视", ((TextView) activity.findViewById(R.id.btn_hot)).getText().toString());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Begun: a record goes straight to the store instead of the buffer.
        NielsenCCDataOTTMonitor.getInstance().monitor("launch");
        assertEquals("launch", OttDatabase.getInstance().getBeacons(10).get(0).getData());

        // Stopping the app reports the device's end: the run reaches the collector.
        launch.pause().stop().destroy();
        Remote.waitFor(() -> !StubServer.collected().isEmpty());
        assertTrue(StubServer.collected().get(0).contains("\"runs\":[{\"runStatus\":1"));
    }
}
