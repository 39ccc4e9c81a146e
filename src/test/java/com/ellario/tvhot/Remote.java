package com.ellario.tvhot;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its user does: remote-control keys through a window, as the window delivers
 * them (focus moves on a key that no view takes), at a person's pace (the screens drop a key
 * that comes within 150 ms of the last), and time passing while the stub server answers.
 */
final class Remote {

    static void press(View window, int... keys) throws InterruptedException {
        for (int key : keys) {
            Thread.sleep(160);
            if (!window.hasWindowFocus()) {
                // The window manager gives the top window focus (keys reach only a focused window),
                // and a TV's windows are never in touch mode.
                window.getViewRootImpl().windowFocusChanged(true);
                window.getViewRootImpl().touchModeChanged(false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            long now = SystemClock.uptimeMillis();
            window.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0));
            window.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(now, now, KeyEvent.ACTION_UP, key, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
