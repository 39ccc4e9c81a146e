/*
 * Thin static wrappers over Build values, plus prepareFile, which only passes the path on to
 * DeviceUtils.ensureFile.
 */
package com.ellario.tvhot.util;

import android.os.Build;

public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Makes a downloaded file ready for the installer to read.
     */
    public static void prepareFile(String path) {
        DeviceUtils.ensureFile(path);
    }
}
