/*
 * Shows the installed version name and whether a newer build is available, and offers an update
 * dialog, a feedback QR code overlay and links to the two agreement pages. On creation the screen
 * fills in the version text, then asks the AppApi presenter to fetch agreements and check the
 * version. The presenter reports back through onComplete, which reads the update flag and new
 * version from preferences to refresh the status text and arm the update button. The QR overlay's
 * visibility is mirrored in qrShown, which is set on click and cleared when the back key closes
 * the overlay.
 */
package com.ellario.tvhot.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellario.tvhot.R;
import com.ellario.tvhot.callback.CompleteListener;
import com.ellario.tvhot.presenter.AppApi;
import com.ellario.tvhot.util.ApkUpdater;
import com.ellario.tvhot.util.PrefsHelper;
import com.ellario.tvhot.util.QrCodeUtils;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener, CompleteListener {


    /**
     * Set only in onComplete, so the update button does nothing until the version check has
     * reported back.
     */
    private boolean hasUpdate = false;

    private String newVersion = "";
    /**
     * Must stay in step with qrLayout's visibility: onClick sets it when showing the overlay and
     * dispatchKeyEvent clears it when hiding it.
     */
    private boolean qrShown = false;
    private String currentVersion = "";
    private FrameLayout qrLayout;
    private ImageView qrImage;

    TextView tvVersion;
    TextView tvUpdateStatus;

    private AppApi presenter;

    /**
     * Returns null when either argument is empty or the encoder throws; filename is only checked
     * for emptiness and does not affect the image, which is 561 by 561 pixels.
     */
    private Bitmap createQrBitmap(String url, String filename) {
        Bitmap bmp = null;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filename)) return bmp;
        try {
            bmp = QrCodeUtils.createQrCode(url, 561, 561);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Needs tvVersion, tvUpdateStatus and presenter already assigned, so onCreate calls it last.
     * The status starts as "up to date" and is only replaced once onComplete runs.
     */
    private void showVersion() {
        this.currentVersion = ApkUpdater.getVersionName(this);
        this.tvVersion.setText("当前版本： " + currentVersion);
        tvUpdateStatus.setText("已是最新版本");
        presenter.fetchAgreements();
        presenter.checkVersion(currentVersion);
    }

    /**
     * 二维码显示时，拦截返回键以关闭二维码
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            //back 返回键点击了
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // While the overlay is visible, a back press only hides it and is consumed;
                // otherwise back falls through to normal handling.
                if(qrShown){
                    qrLayout.setVisibility(View.GONE);
                    qrShown = false;
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onComplete() {
        // Values come from preferences, not from the callback, so they reflect whatever was stored
        // under "update" and "new_ver" when the callback fires.
        hasUpdate = PrefsHelper.getDefault(this).getBoolean("update", false);
        if (hasUpdate) {
            this.newVersion = PrefsHelper.getDefault(this).getString("new_ver", "");
            tvUpdateStatus.setText("有新的版本： " + newVersion);
        } else {
            this.tvVersion.setText("当前版本： " + currentVersion);
            tvUpdateStatus.setText("已是最新版本");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                if (hasUpdate) {
                    ApkUpdater.showUpdateDialog(this);
                }
                break;
            case R.id.btnQrcode:
                // Guarding on qrShown keeps repeated clicks from rebuilding the bitmap while the
                // overlay is already up.
                if (!qrShown) {
                    Bitmap bmp = createQrBitmap("http://feedback.example/#/", "tvHotQrCode");
                    qrImage.setImageBitmap(bmp);
                    qrLayout.setVisibility(View.VISIBLE);
                    qrShown = true;
                }

                break;
            case R.id.btnUsrAgreement:
                AgreementActivity.start(this, "USER_AGREEMENT");
                break;
            case R.id.btnPrivacyAgreement:
                AgreementActivity.start(this, "PRIVACY_AGREEMENT");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);

        tvVersion = findViewById(R.id.tvCurrentVersion);
        tvUpdateStatus = findViewById(R.id.tvNewVersion);
        qrLayout = findViewById(R.id.id_activity_about_qr_layout);
        qrImage = findViewById(R.id.id_layout_dialog_qr_image);

        // The activity registers itself as the CompleteListener, so the version check result
        // arrives in onComplete.
        presenter = new AppApi(getApplicationContext(),this);

        showVersion();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


}
