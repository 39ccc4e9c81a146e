/*
 * Drives the in-app update flow end to end under Robolectric. One MainActivity launch flags the
 * update in PrefsHelper, and a second launch shows the ProgressDialog with the release notes.
 * D-pad key presses then start the download. The test checks the finished file on disk, that no
 * ACTION_VIEW intent was started for it, and that a failing download leaves the dialog up with its
 * buttons back. Shared preferences carry the state from one launch to the next, so the steps must
 * run in this order.
 */
package com.ellario.tvhot;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellario.tvhot.ui.activity.MainActivity;
import com.ellario.tvhot.ui.view.ProgressDialog;
import com.ellario.tvhot.util.ApkUpdater;
import com.ellario.tvhot.util.DownloadApkTask;
import com.ellario.tvhot.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void aFlaggedUpdateDownloadsWithProgressAndAForeignFileIsNotInstalled() throws Exception {
        // Called before any activity is built; the string it returns is reused below as the prefix
        // of the failing download's path.
        Start.pointAtStub();
        PrefsHelper prefs = PrefsHelper.getDefault(RuntimeEnvironment.getApplication());
        prefs.putBoolean("agree", true);
        // The first launch's version check flags the update ...
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = first.findViewById(R.id.rv_channels);
        // Polls until the update flag is set and the channel list has rows; the second launch is
        // only built after both hold.
        Remote.waitFor(() -> prefs.getBoolean("update", false) && rows.getAdapter().getItemCount() > 0);
        assertEquals("1.1", prefs.getString("new_ver"));

        // ... and the next launch offers it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertEquals("修复已知问题\n新增天气预报\n优化测速\n",
                ((TextView) dialog.findViewById(R.id.progress_message)).getText().toString());

        // 立即更新 is the right-hand button below the log.
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        // Checked right after the press and before the dialog closes: the positive button is
        // already hidden while the download runs.
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_positive).getVisibility());
        Remote.waitFor(() -> !dialog.isShowing());
        // Read after dismissal, so the label still holds the last value it was given.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.progress_percent)).getText().toString());
        File apk = new File(ApkUpdater.getApkDirectory(activity) + DownloadApkTask.APK_FILE_NAME);
        // 262144 is 256 × 1024 bytes, the full length the file must reach.
        assertEquals(262144, apk.length());
        // Not a package of this app: no installer, and the update stays flagged.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
        assertTrue(prefs.getBoolean("update", false));

        // A download that fails brings the buttons back, to try again or put it off.
        prefs.putString("apk_path", Start.pointAtStub() + "download/missing.apk");
        ApkUpdater.showUpdateDialog(activity);
        Dialog retry = ShadowDialog.getLatestDialog();
        // Runs the tasks queued on the main looper so the retry dialog is in place before the keys
        // are sent to it.
        shadowOf(Looper.getMainLooper()).idle();
        Remote.press(retry.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        // Polled, since the failed download only brings the positive button back later.
        Remote.waitFor(() -> retry.findViewById(R.id.progress_positive).getVisibility() == View.VISIBLE);
        assertTrue(retry.isShowing());
    }
}
