/*
 * Checks AgreementActivity. The type in its intent picks the title and a page address stored in
 * preferences, which About has fetched. An empty type starts nothing, and an unknown one shows an
 * empty page.
 */
package com.ellario.tvhot;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellario.tvhot.ui.activity.AboutActivity;
import com.ellario.tvhot.ui.activity.AgreementActivity;
import com.ellario.tvhot.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementPageTest {

    @Test
    public void opensTheStoredAgreementPage() throws Exception {
        String base = Start.pointAtStub();
        // About fetches and stores the agreement addresses.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PrefsHelper prefs = PrefsHelper.getDefault(about);
        // The address arrives asynchronously, so the test waits until the preference is non-empty.
        Remote.waitFor(() -> !prefs.getString("PRIVACY_AGREEMENT").isEmpty());

        // start only sends an intent; the test takes it from the shadow and uses it to build the
        // activity.
        AgreementActivity.start(about, "PRIVACY_AGREEMENT");
        Intent intent = shadowOf(about).getNextStartedActivity();
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("今日热播隐私政策", ((TextView) activity.findViewById(R.id.id_layout_agreement_title_tv)).getText().toString());
        WebView page = activity.findViewById(R.id.id_layout_agreement_web_view);
        // The stub answers with addresses under its own base, so the loaded URL is base plus the
        // page path.
        assertEquals(base + "pages/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anEmptyTypeOpensNothingAndAnUnknownOneLoadsNoPage() {
        // Built without setup, this About activity never fetches anything, so no stub is needed.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).get();
        AgreementActivity.start(about, "");
        assertNull(shadowOf(about).getNextStartedActivity());

        AgreementActivity.start(about, "COOKIES");
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // An unknown type gives an empty title and loads no URL.
        assertTrue(((TextView) activity.findViewById(R.id.id_layout_agreement_title_tv)).getText().toString().isEmpty());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.id_layout_agreement_web_view)).getLastLoadedUrl());
    }
}
