/*
 * Drives the About screen with remote keys against the stub server. It checks the version texts,
 * the QR overlay and how back closes it, both agreement buttons, and back finishing the screen.
 */
package com.ellario.tvhot;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellario.tvhot.ui.activity.AboutActivity;
import com.ellario.tvhot.ui.activity.AgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionAndUpdateAndTheQrOverlayClosesOnBack() throws Exception {
        Start.pointAtStub();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        TextView status = activity.findViewById(R.id.tvNewVersion);
        // The current version is known at once, but the new-version text comes only after the stub
        // answers, hence the wait.
        assertEquals("当前版本： 1.0", ((TextView) activity.findViewById(R.id.tvCurrentVersion)).getText().toString());
        Remote.waitFor(() -> status.getText().toString().equals("有新的版本： 1.1"));

        // 版本更新 takes focus first; the QR button is to its right.
        Remote.press(window, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        View qr = activity.findViewById(R.id.id_activity_about_qr_layout);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.id_layout_dialog_qr_image)).getDrawable());
        // The first back press only hides the overlay; the activity keeps running.
        Remote.press(window, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, qr.getVisibility());
        assertFalse(activity.isFinishing());

        // Focus is still on the QR button, so each further right press reaches the next button:
        // first the user agreement, then a second agreement page. getNextStartedActivity takes
        // each started intent in turn.
        Remote.press(window, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("USER_AGREEMENT", shadowOf(activity).getNextStartedActivity().getStringExtra("AGREEMENT"));
        Remote.press(window, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(AgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no overlay open, back finishes the activity.
        Remote.press(window, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
