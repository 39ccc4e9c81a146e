/*
 * Checks the consent dialog MainActivity shows on a first launch. Its two options open the
 * agreement pages, agreeing stores consent and keeps the dialog from coming back, and declining
 * quits without storing it.
 */
package com.ellario.tvhot;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.ellario.tvhot.ui.activity.AgreementActivity;
import com.ellario.tvhot.ui.activity.MainActivity;
import com.ellario.tvhot.ui.view.ActionDialog;
import com.ellario.tvhot.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {

    /**
     * Preferences of the test application, shared with the activities each test builds.
     */
    private final PrefsHelper prefs = PrefsHelper.getDefault(RuntimeEnvironment.getApplication());

    @Before
    public void firstLaunch() throws Exception {
        Start.pointAtStub();
        // Reset before each test so that both start as a first launch, with agree false.
        prefs.putBoolean("agree", false);
        prefs.putBoolean("update", false);
    }

    @Test
    public void agreeingStoresConsentAndTheDialogDoesNotReturn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The consent dialog must be the latest dialog and must still be showing.
        assertTrue(dialog instanceof ActionDialog && dialog.isShowing());

        // Clicking an option starts AgreementActivity but leaves the dialog open, so option two
        // can be clicked next.
        dialog.findViewById(R.id.action_option_one).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("USER_AGREEMENT", page.getStringExtra("AGREEMENT"));
        dialog.findViewById(R.id.action_option_two).performClick();
        assertEquals("PRIVACY_AGREEMENT", shadowOf(activity).getNextStartedActivity().getStringExtra("AGREEMENT"));

        // 同意 sits below the options.
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(prefs.getBoolean("agree", false));
        assertFalse(dialog.isShowing());

        // getShownDialogs keeps every dialog shown in this test, so a count of 1 means the second
        // MainActivity showed no new ActionDialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof ActionDialog).count());
    }

    @Test
    public void decliningQuitsWithoutConsent() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Down reaches the agree button, right moves to the button beside it, and center presses
        // that one.
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        // Declining finishes the activity, and agree stays false.
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("agree", false));
    }
}
