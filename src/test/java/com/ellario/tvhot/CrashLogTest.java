package com.ellario.tvhot;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void anUncaughtExceptionLeavesACrashFileWithDeviceInfoAndTrace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The handler ends the process after writing; keep this JVM for the test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("排行榜加载失败", new NumberFormatException("bad"));
        });
        worker.start();
        worker.join();

        File[] logs = new File(Environment.getExternalStorageDirectory(), "tvhot").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("versionName=1.0"));
        assertTrue(log, log.contains("MODEL="));
        assertTrue(log, log.contains("java.lang.IllegalStateException: 排行榜加载失败"));
        assertTrue(log, log.contains("Caused by: java.lang.NumberFormatException: bad"));
    }
}
