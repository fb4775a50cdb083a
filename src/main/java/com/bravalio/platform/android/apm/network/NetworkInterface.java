package com.bravalio.platform.android.apm.network;

import java.util.Map;

/**
 * Networking that the host SDK lends the APM: its platform requests and its upload of the
 * gathered data.
 */
public interface NetworkInterface {
    void makeApiRequest(String url, Map<String, String> params, String api, NetworkResultListener listener);

    void upload(String data, int backupIndex);
}
