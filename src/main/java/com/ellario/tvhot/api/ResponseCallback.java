/*
 * Receives one request outcome: the data string on success, a message or exception on failure.
 */
package com.ellario.tvhot.api;

public interface ResponseCallback {
    void onSuccess(Object object);
    void onFailure(Object object);
}
