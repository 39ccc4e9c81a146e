package com.ellario.tvhot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.db.OttDatabase;

import com.melrodor.common.domain.BD;
import com.melrodor.ott.NielsenCCDataOTTMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Test
    public void buffersUntilBeginThenStoresRecordsAndUploadsTheRunOnDeviceEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NielsenCCDataOTTMonitor monitor = NielsenCCDataOTTMonitor.getInstance();
        // The application began the monitor; start over from a stopped one.
        monitor.endMonitor();
        monitor.monitor("channel=cctv1");
        HashMap<String, String> record = new HashMap<>();
        record.put("program", "新闻联播");
        monitor.monitor(record);

        List<Integer> heard = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard.add(msg.what);
            }
        };
        monitor.beginMonitor(app, handler, "001a2b3c4d5e");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, (int) heard.get(0));
        List<String> stored = new ArrayList<>();
        for (BD beacon : OttDatabase.getInstance().getBeacons(10)) {
            stored.add(beacon.getData());
        }
        assertTrue(stored.toString(), stored.contains("channel=cctv1") && stored.contains("program=新闻联播"));

        monitor.monitor((HashMap<String, String>) null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(112, (int) heard.get(heard.size() - 1));

        Start.pointAtStub();
        monitor.setDevStatus(2);
        Remote.waitFor(() -> !StubServer.collected().isEmpty());
        String upload = StubServer.collected().get(0);
        assertTrue(upload, upload.contains("\"uid\":\"001a2b3c4d5e\"") && upload.contains("\"runStatus\":1"));
        Remote.waitFor(() -> OttDatabase.getInstance().getRuns().isEmpty());

        assertFalse(monitor.getGuid().isEmpty());
        assertEquals(monitor.getGuid(), monitor.getGuid());
        assertEquals("3.00", monitor.getSDKVersion());
        monitor.setClientID("C2014082201");
        assertEquals("C2014082201", monitor.getCustomerID());
    }
}
