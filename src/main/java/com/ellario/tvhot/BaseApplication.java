/*
 * Entry point of the application: keeps the application context in a static field, installs the
 * crash handler, then starts the measurement monitor with a device id.
 */
package com.ellario.tvhot;

import android.app.Application;
import android.content.Context;

import com.ellario.tvhot.util.CrashHandler;
import com.ellario.tvhot.util.NetUtils;
import com.melrodor.ott.NielsenCCDataOTTMonitor;

/**
 * The application class: starts the crash handler and the audience-measurement monitor, and
 * hands out the application context to parts that have none of their own.
 */
public class BaseApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first so that the crash handler and the monitor can already use
        // getAppContext; before onCreate, getAppContext returns null.
        appContext = getApplicationContext();
        CrashHandler.getInstance().init(this);
        // The same device id that TvLiveApi registers with.
        String deviceId = NetUtils.getMacAddress(true);
        // The second lookup is only a fallback, used when the first gives an empty id.
        if (deviceId.equals("")) {
            deviceId = NetUtils.getMacAddress(false);
        }
        NielsenCCDataOTTMonitor.getInstance().beginMonitor(this, null, deviceId);
    }
}
