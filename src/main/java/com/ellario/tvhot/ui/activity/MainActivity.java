/*
 * Runs the TV home screen: live, hot and about tabs plus weather and network speed buttons, with
 * the content fragment in a shared container swapped as the live and hot tabs gain focus. Key
 * presses pass through dispatchKeyEvent, which drops presses that repeat too fast and sends some
 * D-pad moves straight to MoviesFragment; the rest go to onKeyDown, which forwards D-pad keys to
 * whichever fragment is current or moves focus back to a tab. currentFragment and
 * currentFragmentTag are the shared state that both the focus handler and the key routing depend
 * on. On creation it asks for permissions on Android 6.0 and above, builds the views, then shows
 * the agreement dialog until it is accepted and the update dialog when a stored flag says a newer
 * version exists.
 */
package com.ellario.tvhot.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ellario.tvhot.R;
import com.ellario.tvhot.callback.ResultCallback;
import com.ellario.tvhot.ui.fragment.MoviesFragment;
import com.ellario.tvhot.ui.fragment.TvLiveFragment;
import com.ellario.tvhot.ui.view.ActionDialog;
import com.ellario.tvhot.ui.view.ConfirmDialog;
import com.ellario.tvhot.util.AnimationUtil;
import com.ellario.tvhot.util.ApkUpdater;
import com.ellario.tvhot.util.CacheManager;
import com.ellario.tvhot.util.PrefsHelper;
import com.ellario.tvhot.util.TvLog;
import com.melrodor.ott.NielsenCCDataOTTMonitor;

import java.util.List;

import permissions.PermissionCallback;
import permissions.Permissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, ResultCallback {

    /**
     * onResult builds its Toast from this application context.
     */
    private Context appContext;

    /**
     * Set by switchFragment; every instanceof check in the key routing reads it to pick the
     * fragment to forward to.
     */
    private Fragment currentFragment;
    /**
     * Starts as "TvLiveFragment" to match the fragment initViews shows, so giving the live tab
     * focus at startup does not replace it again.
     */
    private String currentFragmentTag = "TvLiveFragment";

    Button tabTvLive;
    Button tabHot;
    Button tabAbout;
    LinearLayout weatherButton;
    LinearLayout netSpeedButton;
    /**
     * Time of the last key press that got through. Presses that are dropped do not update it, so
     * the window counts from the last accepted press.
     */
    private long lastKeyTime = 0;
    /**
     * Minimum gap in milliseconds between accepted key presses. Example: accepted at 1000, a press
     * at 1100 is dropped (100 < 150), and a press at 1160 is accepted.
     */
    public int keyDebounceMs = 150;

    /**
     * Check agreement and update.
     */
    private void checkAgreementAndUpdate() {
        // The agreement dialog shows until "agree" is stored, and the update check runs either
        // way, so both dialogs can appear on one launch.
        boolean agreePrivacy = PrefsHelper.getDefault(this).getBoolean("agree", false);
        if (!agreePrivacy)
            showAgreementDialog();
        //有新版本记录时提示升级
        boolean needUpdate = PrefsHelper.getDefault(this).getBoolean("update", false);
        if (needUpdate) {
            ApkUpdater.showUpdateDialog(this);
        }


    }

    /**
     * show the exit dialog
     */
    private void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("确定退出今日热播吗？");//设置标题
        dialog.setCancelText("再考虑一下");//设置取消按钮
        dialog.setConfirmText("退出");//设置确定按钮
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                //取消
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                //确定
                CacheManager.getDefault().clear();
                dialog.dismiss();
                MainActivity.this.finish();

            }
        });//设置回调
        dialog.show();//显示
        // Not cancelable, so the dialog only closes through its two buttons.
        dialog.setCancelable(false);
    }

    private void initViews() {
        ProgressBar infoView = findViewById(R.id.pbar1);

        tabTvLive= findViewById(R.id.btn_tv_live);
        tabHot = findViewById(R.id.btn_hot);
        this.netSpeedButton = findViewById(R.id.btn_network_speed);
        this.weatherButton = findViewById(R.id.btn_weather_forecast);

        tabAbout = findViewById(R.id.btn_about);

        // Only the three tabs get the focus listener; the weather and network speed buttons are
        // just made focusable.
        tabTvLive.setOnFocusChangeListener(this);
        tabHot.setOnFocusChangeListener(this);
        tabTvLive.setFocusableInTouchMode(true);
        tabHot.setFocusableInTouchMode(true);
        tabAbout.setFocusableInTouchMode(true);
        this.weatherButton.setFocusableInTouchMode(true);
        this.netSpeedButton.setFocusableInTouchMode(true);
        tabAbout.setOnFocusChangeListener(this);

        // The live tab starts highlighted to match the first fragment shown.
        tabTvLive.setTextColor(getResources().getColor(R.color.color_FFFFFF));

        // Needed because currentFragmentTag already names the live fragment, so the focus handler
        // will not add it.
        switchFragment(TvLiveFragment.newInstance());

        tabTvLive.requestFocus();

    }

    private void switchFragment(Fragment fragment) {
        // currentFragment is updated at once, before the queued transaction runs, so key routing
        // sees the new fragment right away.
        currentFragment = fragment;
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // 在onSaveInstanceState()之后调用commit()会抛出IllegalStateException，
        // commitAllowingStateLoss()不会抛出该异常，但允许丢失commit的状态
        transaction.commitAllowingStateLoss();
    }

    /**
     * First launch, show agreement dialog
     */
    private void showAgreementDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setTitleText(getString(R.string.text_agreement));
        dialog.setListener(new ActionDialog.ActionListener() {
            @Override
            public void onConfirm() {
                // Confirming here declines the agreement and closes the app; only cancel stores
                // "agree", so the dialog returns on the next launch until then.
                finish();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                PrefsHelper.getDefault(MainActivity.this).putBoolean("agree", true);
                dialog.dismiss();
            }

            @Override
            public void onOptionOne() {
                // The two option buttons open the agreement pages without dismissing the dialog,
                // so it is still there when the user comes back.
                AgreementActivity.start(MainActivity.this, "USER_AGREEMENT");
            }

            @Override
            public void onOptionTwo() {
                AgreementActivity.start(MainActivity.this, "PRIVACY_AGREEMENT");
            }

        });
        dialog.show();
        dialog.setCancelable(false);
    }

    @Override
    public void onResult(Object object) {
        // The result is cast to CharSequence, so any other type throws here.
        Toast.makeText(this.appContext, (CharSequence) object, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(Object result, int state) {
        // Only state 107 is acted on; it re-reads the stored update flag and shows the update
        // dialog when set.
        if (state == 107) {

            boolean needUpdate = PrefsHelper.getDefault(this).getBoolean("update", false);
            if (needUpdate) {
                ApkUpdater.showUpdateDialog(this);
            }
        }
    }


    /**
     * 按键防抖，并把部分方向键交给{@link MoviesFragment}处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled, and none of them reach super.dispatchKeyEvent;
        // whatever onKeyDown returns decides whether the press counts as handled. Other actions
        // return false here.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastKeyTime < keyDebounceMs) {
                return true;
            }
            lastKeyTime = currentTime;
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the weather or network speed buttons goes straight to
                    // MoviesFragment when it is the current fragment.
                    if (netSpeedButton.hasFocus() || weatherButton.hasFocus()){
                        if (currentFragment instanceof MoviesFragment) {
                            MoviesFragment fragment = (MoviesFragment) currentFragment;
                            return fragment.handleKeyDown(event);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the hot tab moves into MoviesFragment's content.
                    if (tabHot.hasFocus()) {
                        if (currentFragment instanceof MoviesFragment) {
                            MoviesFragment fragment = (MoviesFragment) currentFragment;
                            return fragment.handleKeyDown(event);
                        }
                    }
                    break;

                default:
                    break;
            }
            return onKeyDown(event.getKeyCode(), event);

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks on the about, weather and network speed buttons open their screens, matching what
        // the center key does in onKeyDown.
        if (v.getId() == R.id.btn_about) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_weather_forecast) {
            Intent intent = new Intent(this, WeatherActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_network_speed) {
            Intent intent = new Intent(this, NetSpeedActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvLog.logError("onCreate: ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        //6.0以上申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            Permissions.with(this)
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> grantedList, boolean all) {
                        }

                        @Override
                        public void onDenied(List<String> rejectList, boolean never) {
                        }
                    });

        appContext = getApplicationContext();
        initViews();
        checkAgreementAndUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the monitor when the activity is destroyed.
        NielsenCCDataOTTMonitor.getInstance().endMonitor();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The live and hot tabs swap the fragment only when currentFragmentTag differs, so
        // returning focus to the same tab keeps the existing fragment. Focusing about leaves the
        // fragment as it is and dims both tabs' text.
        switch (v.getId()) {
            case R.id.btn_about:
                if (hasFocus) {
                    tabHot.setBackgroundResource(R.drawable.menu_focus_cursor_bg);
                    tabTvLive.setBackgroundResource(R.drawable.menu_focus_cursor_bg);
                    tabHot.setTextColor(getResources().getColor(R.color.color_DCDFFF));
                    tabTvLive.setTextColor(getResources().getColor(R.color.color_DCDFFF));
                }
                break;
            case R.id.btn_hot:
                if (hasFocus) {
                    AnimationUtil.enlarge(tabHot);

                    tabHot.setBackgroundResource(R.drawable.menu_focus_cursor_bg);
                    tabTvLive.setBackgroundResource(R.drawable.menu_focus_cursor_bg);
                    tabHot.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                    tabTvLive.setTextColor(getResources().getColor(R.color.color_DCDFFF));

                    // The tag is updated after the switch, so the next focus on this tab sees the
                    // fragment already shown.
                    if (!"HotFragment".equals(currentFragmentTag)) {
                        switchFragment(MoviesFragment.newInstance());
                        currentFragmentTag = "HotFragment";
                    }
                } else {
                    AnimationUtil.resetScale(tabHot);
                    tabHot.setBackgroundResource(R.drawable.menu_item_bg);
                }
                break;
            case R.id.btn_tv_live:
                if (hasFocus) {
                    AnimationUtil.enlarge(tabTvLive);
                    tabTvLive.setBackgroundResource(R.drawable.menu_focus_cursor_bg);
                    tabHot.setBackgroundResource(R.drawable.menu_focus_cursor_bg);
                    tabTvLive.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                    tabHot.setTextColor(getResources().getColor(R.color.color_DCDFFF));

                    if (!"TvLiveFragment".equals(currentFragmentTag)) {
                        switchFragment(TvLiveFragment.newInstance());
                        currentFragmentTag = "TvLiveFragment";
                    }

                } else {//失去焦点
                    // Losing focus undoes the enlarge and restores the plain background; the text
                    // color stays until another tab takes focus.
                    AnimationUtil.resetScale(tabTvLive);
                    tabTvLive.setBackgroundResource(R.drawable.menu_item_bg);
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back always shows the exit dialog, then returns false.
                showExitDialog();
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                //非tab其它按钮，回到Fragment的上下控制逻辑
                if (!tabTvLive.hasFocus() && !tabHot.hasFocus() && !tabAbout.hasFocus()) {
                    if (currentFragment instanceof TvLiveFragment) {
                        TvLiveFragment fragment = (TvLiveFragment) currentFragment;
                        return fragment.handleVerticalKey(keyCode, event);
                    }
                    if (currentFragment instanceof MoviesFragment) {
                        MoviesFragment fragment = (MoviesFragment) currentFragment;
                        return fragment.handleDpadKey(keyCode, event);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // When neither the live nor about tab has focus and MoviesFragment reports
                // isEvenMovieFocused, focus jumps back to the hot tab. Otherwise this case falls
                // through to the right case, so MoviesFragment also handles left.
                if (!tabTvLive.hasFocus() && !tabAbout.hasFocus())
                    if (currentFragment instanceof MoviesFragment) {
                        MoviesFragment fragment = (MoviesFragment) currentFragment;
                        //在Fragment内处于左侧，则回退到tab
                        if (fragment.isEvenMovieFocused()) {
                            tabHot.requestFocus();
                            return true;
                        }
                    }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                //交给MoviesFragment处理
                if (currentFragment instanceof MoviesFragment) {
                    MoviesFragment fragment = (MoviesFragment) currentFragment;
                    return fragment.handleDpadKey(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // The about, weather and network speed buttons open their screens and return
                // false; only when none of them has focus does the center key go to
                // MoviesFragment.
                if (tabAbout.hasFocus()) {
                    Intent intent = new Intent(this, AboutActivity.class);
                    startActivity(intent);
                    return false;
                }

                if (weatherButton.hasFocus()) {
                    Intent intent = new Intent(this, WeatherActivity.class);
                    startActivity(intent);
                    return false;
                }

                if (netSpeedButton.hasFocus()) {
                    Intent intent = new Intent(this, NetSpeedActivity.class);
                    startActivity(intent);
                    return false;
                }

                if (currentFragment instanceof MoviesFragment) {
                    MoviesFragment fragment = (MoviesFragment) currentFragment;
                    return fragment.handleDpadKey(keyCode, event);
                }
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The monitor's device status is set to 2 whenever the activity stops.
        NielsenCCDataOTTMonitor.getInstance().setDevStatus(2);
    }

    // 不保存状态
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
