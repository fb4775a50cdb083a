/*
 * Receives the result of makeApiRequest: a response or an error.
 */
package com.bravalio.platform.android.apm.network;

public interface NetworkResultListener {
    void onSuccess(String response);

    void onFailed(String errorMsg, int errorCode);
}
