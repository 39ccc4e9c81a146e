/*
 * Runs Task objects on a shared pool: doInBackground runs on a pool thread, then onSuccess gets
 * its result on the main thread.
 */
package com.ellario.tvhot.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's work off the main thread, then hands its result to onSuccess on the main thread.
 */
public class TaskRunner {

    /**
     * A cached pool makes threads as needed and reuses idle ones, so tasks never queue behind each
     * other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Task task) {
        executor.execute(task);
    }

    /**
     * A Runnable, so any executor can run it; onSuccess is always posted to the main thread.
     */
    public abstract static class Task implements Runnable {

        public abstract Object doInBackground();

        public abstract void onSuccess(Object result);

        @Override
        public void run() {
            final Object result = doInBackground();
            // The handler is bound to the main looper, so run works from any thread. If
            // doInBackground throws, onSuccess is never posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(result);
                }
            });
        }
    }
}
