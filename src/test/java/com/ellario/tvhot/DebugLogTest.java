package com.ellario.tvhot;

import android.os.Environment;

import app.util.DeviceInfo;

import com.ellario.tvhot.util.TvLog;
import com.melrodor.ott.NielsenCCDataOTTMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void logLinesAreWrittenOnlyWhileEnabled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(),
                "tvhot/" + DeviceInfo.getInstance().getDateInt() + "-log.txt");

        TvLog.setEnabled(false);
        TvLog.logError("hidden");
        assertFalse(file.exists());
        assertTrue(ShadowLog.getLogsForTag("TvHotLog").isEmpty());

        NielsenCCDataOTTMonitor.getInstance().setDebug(true);
        TvLog.logError("shown");
        assertEquals("DebugLogTest--[logLinesAreWrittenOnlyWhileEnabled]  shown",
                ShadowLog.getLogsForTag("TvHotLog").get(0).msg);
        String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(written, written.endsWith(",DebugLogTest,[logLinesAreWrittenOnlyWhileEnabled]  shown\n"));
        assertFalse(written.contains("hidden"));
    }
}
