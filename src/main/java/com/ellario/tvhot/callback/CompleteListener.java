/*
 * Single no-argument hook called when an operation completes.
 */
package com.ellario.tvhot.callback;

public interface CompleteListener {

    void onComplete();

}
