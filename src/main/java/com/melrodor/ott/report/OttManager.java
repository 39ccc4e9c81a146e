/*
 * Manages the lifecycle of the measurement store through one shared instance: start prepares the
 * store and reports to the caller's handler, and stop closes it.
 */
package com.melrodor.ott.report;

import android.content.Context;
import android.os.Handler;

import app.db.OttDatabase;

/**
 * Opens and closes the measurement store; the monitor starts and stops it.
 */
public class OttManager {

    private static volatile OttManager instance;

    private OttManager() {
    }

    public static OttManager getInstance() {
        if (instance == null) {
            synchronized (OttManager.class) {
                if (instance == null) {
                    instance = new OttManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the store, brings an older schema up to date, then tells the handler 200.
     */
    public void start(Context context, Handler handler) {
        // dropTables runs before ensureColumns. The message with what 200 is sent only after both
        // return, so the handler hears of a start only when neither threw.
        OttDatabase.getInstance().dropTables(context);
        OttDatabase.getInstance().ensureColumns();
        handler.obtainMessage(200, "sdk start ok").sendToTarget();
    }

    public static void stop() {
        OttDatabase.getInstance().close();
    }
}
