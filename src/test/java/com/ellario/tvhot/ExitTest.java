package com.ellario.tvhot;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ellario.tvhot.ui.activity.MainActivity;
import com.ellario.tvhot.ui.view.ConfirmDialog;
import com.ellario.tvhot.util.CacheManager;
import com.ellario.tvhot.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        Start.pointAtStub();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).get();
        PrefsHelper.getDefault(first).putBoolean("agree", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void backAsksFirstThenConfirmClearsTheCacheAndQuits() throws Exception {
        CacheManager.getDefault().put("live.channelList{}", "[]");
        Remote.press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals("确定退出今日热播吗？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        // Focus starts on 再考虑一下.
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Remote.press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        dialog = ShadowDialog.getLatestDialog();
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(CacheManager.getDefault().get("live.channelList{}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKeyWithin150msOfTheLastIsDropped() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        Thread.sleep(160);
        activity.dispatchKeyEvent(back);
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        Thread.sleep(160);
        activity.dispatchKeyEvent(back);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
