/*
 * Two hooks: one delivers a result, one reports a percentage.
 */
package com.ellario.tvhot.callback;

public interface ResultCallback {
    void onResult(Object result);

    void onProgress(Object order, int percent);
}
