/*
 * Handles app self-update. showUpdateDialog reads the download address and change log from
 * preferences and shows a dialog; confirming starts DownloadApkTask through TaskRunner, and its
 * success path calls installApk. installApk checks the downloaded file's package name and
 * signatures against the installed app before launching the system installer. The static updating
 * flag keeps a second confirmation from starting another download while one runs, and lastProgress
 * keeps repeated percentages from reaching the dialog. getApkDirectory picks the folder used by
 * both download and install, so both resolve the same file path.
 */
package com.ellario.tvhot.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.ellario.tvhot.ui.view.ProgressDialog;

import java.io.File;
import java.util.Arrays;

public class ApkUpdater {
    /**
     * True from confirmation until the download reports success or failure.
     */
    private static boolean updating;
    /**
     * Last percent posted to the dialog; shared across dialogs because it is static.
     */
    private static int lastProgress;

    /**
     * 构建安装 Intent
     */
    private static Intent buildInstallIntent(String action, @NonNull Context context, @NonNull String apkFilePath) {
        Intent intent = new Intent(action);
        intent.setDataAndType(getApkUri(context, apkFilePath), "application/vnd.android.package-archive");
        // From Android N the installer needs these grant flags to open a FileProvider content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    public static String getApkDirectory(Context context) {
        String downloadDir;
        // Prefers the app's external "apk" folder when external storage is mounted, otherwise the
        // internal files folder; the directory is created if absent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadDir = context.getExternalFilesDir("apk") + File.separator;
        } else {
            downloadDir = context.getFilesDir().getAbsolutePath() + File.separator;
        }
        // check valid
        File file = new File(downloadDir);
        if (!file.exists()) file.mkdirs();
        return downloadDir;
    }

    private static Uri getApkUri(Context context, String apkFilePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider registered for this app, or getUriForFile
            // throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, "com.ellario.tvhot.fileProvider", new File(apkFilePath));
        } else {
            return Uri.fromFile(new File(apkFilePath));
        }
    }

    private static boolean isSignedLikeInstalled(Context context, String apkFilePath) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
        // Rejects an unreadable archive, one without signatures, or one for another package before
        // any signature comparison.
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        Signature[] installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        // Arrays.equals needs the same number of signatures in the same order, each equal.
        return installed != null && Arrays.equals(installed, archive.signatures);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty string if the package lookup fails.
        return "";
    }

    public static void installApk(@NonNull Context context) {
        // install
        try {
            String apkFilePath = getApkDirectory(context) + DownloadApkTask.APK_FILE_NAME;
            TvLog.logError("apkFilePath: " + apkFilePath);
            DeviceInfo.prepareFile(apkFilePath);
            // On mismatch the install is skipped and the "update" flag is left as it was.
            if (!isSignedLikeInstalled(context, apkFilePath)) {
                TvLog.logError("apk package or signature mismatch: " + apkFilePath);
                return;
            }
            Intent intent = buildInstallIntent(Intent.ACTION_VIEW, context, apkFilePath);
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "update" flag below is cleared only if startActivity returned without throwing;
            // any exception in this block is logged and swallowed.
            context.startActivity(intent);
            // 更新完成
            PrefsHelper.getDefault(context).putBoolean("update",false);
        } catch (Exception e) {
            TvLog.logError(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 显示更新提示框
     */
    public static void showUpdateDialog(final Activity activity) {
        final String apkDir = ApkUpdater.getApkDirectory(activity);
        String url = PrefsHelper.getDefault(activity).getString("apk_path","");
        String verLog = PrefsHelper.getDefault(activity).getString("ver_log","");

        // The change log uses '#' as a line separator: "a#b" becomes "a\nb\n", and an empty log
        // gives a single newline.
        String[] strs = verLog.split("#");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strs.length; i++) {
            stringBuilder.append(strs[i]).append("\n");
        }

        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage(stringBuilder.toString());
        // Copied into a final local so the anonymous listener can read it.
        final String finalUrl = url;
        dialog.setListener(new ProgressDialog.ProgressListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                if (!updating) {
                    updating = true;
                    // Buttons stay hidden while the download runs.
                    dialog.setButtonsVisibility(View.GONE);
                    TaskRunner.execute(new DownloadApkTask(apkDir, finalUrl, new DownloadApkTask.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            ApkUpdater.installApk(activity);
                            updating = false;
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure() {
                            // The buttons come back, so the update can be tried again or put off.
                            updating = false;
                            dialog.setButtonsVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onProgress(int currentByte, int totalByte, final int percent) {
                            // Only new, positive percentages are posted to the UI thread, since
                            // this callback is made from inside the task's doInBackground; 0% is
                            // never shown.
                            if (lastProgress != percent && percent > 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setProgress(percent);
                                    }
                                });
                                lastProgress = percent;
                            }
                            if(currentByte == totalByte && totalByte != 0){
                                TvLog.logError("DownloadTask currentByte == totalByte: ");

                            }
                        }

                    }));
                }
            }
        });
        dialog.show();
    }
}
