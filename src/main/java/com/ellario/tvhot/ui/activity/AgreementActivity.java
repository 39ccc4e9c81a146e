/*
 * Shows either the user agreement or the privacy policy as a full-screen web page. start puts the
 * agreement type into the intent under a shared key. onCreate reads that type, looks up the URL
 * stored in preferences under the same name, sets the title and loads the page into a transparent
 * WebView.
 */
package com.ellario.tvhot.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellario.tvhot.R;
import com.ellario.tvhot.util.PrefsHelper;

public class AgreementActivity extends AppCompatActivity {

    /**
     * Overwritten with the stored URL each time that agreement is opened, so it holds the last one
     * shown.
     */
    public static String userAgreementUrl = "";
    public static String privacyAgreementUrl = "";
    /**
     * Shared by start and onCreate, so both must use this same key.
     */
    private static String EXTRA_AGREEMENT = "AGREEMENT";//协议类型的Intent键

    private TextView titleView;
    private WebView webView;

    /**
     * A null or empty type starts nothing. Only "USER_AGREEMENT" and "PRIVACY_AGREEMENT" are
     * recognised by onCreate; any other value opens a page with no title and nothing loaded.
     */
    public static void start(Context context, String agreement) {
        if (TextUtils.isEmpty(agreement)) return;
        Intent starter = new Intent(context, AgreementActivity.class);
        starter.putExtra(EXTRA_AGREEMENT, agreement);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_agreement);

        titleView = findViewById(R.id.id_layout_agreement_title_tv);
        webView =findViewById(R.id.id_layout_agreement_web_view);
        //设置背景透明
        webView.setBackgroundColor(0);
        // The background drawable's alpha is cleared as well, so the layout behind the page shows
        // through.
        webView.getBackground().setAlpha(0);
        WebSettings settings = webView.getSettings();
        // Single-column layout with wide viewport and overview mode makes the page fit the screen
        // width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //支持javascript
        settings.setJavaScriptEnabled(true);

        // Links followed inside the page are loaded into this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Expects the extra set by start, which never passes an empty type; equals is called on
        // the value directly.
        String agreement = getIntent().getStringExtra(EXTRA_AGREEMENT);

        if (agreement.equals("USER_AGREEMENT")) {
            // The preference key equals the agreement type string, so the stored URL is looked up
            // by the same name passed to start.
            userAgreementUrl = PrefsHelper.getDefault(this).getString("USER_AGREEMENT");
            titleView.setText(getResources().getString(R.string.tv_hot) + getResources().getString(R.string.user_agreement));
            webView.loadUrl(userAgreementUrl);
        }
        if (agreement.equals("PRIVACY_AGREEMENT")) {
            privacyAgreementUrl = PrefsHelper.getDefault(this).getString("PRIVACY_AGREEMENT");
            titleView.setText(getResources().getString(R.string.tv_hot) + getResources().getString(R.string.agreement_privacy));
            webView.loadUrl(privacyAgreementUrl);
        }

    }


}
