/*
 * File and network helpers that keep no state: ensureFile prepares a path so other apps can read
 * it, and getNetworkType names the current connection.
 */
package com.ellario.tvhot.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;

public class DeviceUtils {

    /**
     * Creates the file and its folders if missing and lets other apps read it, as an upload or
     * the package installer must.
     */
    public static void ensureFile(String path) {
        File file = new File(path);
        try {
            File dir = file.getParentFile();
            // The result of mkdirs is not checked. If the folders are still missing, createNewFile
            // throws and the error is logged.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // ownerOnly false grants read access to everyone, not just this app. This also runs
            // for files that already existed.
            file.setReadable(true, false);
        } catch (IOException e) {
            TvLog.logError("ensureFile: " + path + " " + e);
        }
    }

    /**
     * The active network's type name, such as WIFI or ETHERNET, or NONE without a network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both give "NONE".
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }
}
