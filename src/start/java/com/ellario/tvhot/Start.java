/*
 * Launches the app under Robolectric outside a normal test run. main runs this class through
 * JUnit, and pointAtStub sends every outgoing address to a local StubServer. mainScreen builds
 * MainActivity, waits for its rankings and saves a PNG of the screen. The test classes reuse
 * pointAtStub as well.
 */
package com.ellario.tvhot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.db.OttDatabase;

import com.ellario.tvhot.api.ApiConfig;
import com.ellario.tvhot.ui.activity.MainActivity;
import com.ellario.tvhot.util.FileDownloader;
import com.ellario.tvhot.util.SpeedTester;
import com.melrodor.common.domain.CFG;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher activity in its host, Robolectric, against the stub server, and
 * writes a screenshot of the main screen once the TV-live rankings have arrived.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // The exit code is 0 only if every test passed; failure traces go to stderr.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Points every address the app calls at the stub server: the API, the speed test and the
     * collector (a stored config; the store is open once the application has started).
     */
    public static String pointAtStub() throws IOException {
        // The paths below are appended straight to base.
        String base = StubServer.start();
        ApiConfig.baseUrl = base + "api/";
        // Only the first download address is replaced, while every speed-test address is.
        FileDownloader.DOWNLOAD_URLS[0] = base + "download/speedtest.bin";
        for (int i = 0; i < SpeedTester.TEST_URLS.length; i++) {
            SpeedTester.TEST_URLS[i] = base + "upload";
        }
        // Only infoUrl is set on the config, and this is where uploadRunLog reads its collector
        // address.
        CFG config = new CFG();
        config.setInfoUrl(base + "collection");
        OttDatabase.getInstance().saveConfig(config);
        return base;
    }

    @Test
    public void mainScreen() throws Exception {
        pointAtStub();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rankings = activity.findViewById(R.id.rv_channels);
        // Polls up to 200 times at 50 ms, about 10 seconds in all. Idling the main looper runs the
        // callbacks posted to it, such as TaskRunner results. After a timeout the screenshot is
        // still taken.
        for (int i = 0; i < 200 && rankings.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels. The bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screenshots if
        // it is missing. PNG ignores the quality value.
        File file = new File("target/screenshots/main.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
