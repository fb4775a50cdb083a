/*
 * Runs each ping request as one task on a single background thread, so requests made close
 * together run one after another in call order. A task pings each address PING_COUNT times through
 * Ping and builds one JSON object per address. It then reports a copy of that list with the
 * message and DNS address added, and finally hands the original list to the listener on that same
 * thread. Both public methods hold the class lock, so a request is never handed to an executor
 * that is being shut down.
 */
package com.bravalio.platform.android.ping;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pings the addresses the game names, hands the results back and reports them, with the game's
 * message, to the platform. shutdownPingAction stops the pings still running.
 */
public class PingUtils {
    private static final int PING_COUNT = 4;
    /**
     * Not final because shutdownPingAction replaces it, and an executor that has been shut down
     * rejects new tasks.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * hasIpPort: the addresses are "ip:port" of a game server and the port is probed; otherwise
     * only the host is. The listener gets one object per address, in order.
     */
    public static synchronized void pingAddressAndReportMessage(final String message, final String[] addresses, final boolean hasIpPort,
                                                                final XinydInterface.onReportPingResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray results = new JSONArray();
                try {
                    for (String address : addresses) {
                        // shutdownNow interrupts the worker thread. The check runs before each
                        // address, and returning here also skips the report and the listener.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        String target = hasIpPort ? address : hostOf(address);
                        JSONObject json = new JSONObject();
                        json.put("target_domain", address);
                        PingResult result = new Ping().ping(target, PING_COUNT);
                        if (result != null) {
                            json.put("target_ip", result.getTargetIp());
                            // With 4 probes and 3 answered, loss_rate is the string "25.0", while
                            // delay stays a number.
                            json.put("loss_rate", String.valueOf(result.getLossRate()));
                            json.put("delay", result.getAverageDelay());
                        } else {
                            json.put("target_ip", address);
                            json.put("error", "network_error");
                        }
                        results.put(json);
                    }
                    // A failure in the report is only logged, so the listener still gets the
                    // results.
                    report(message, results);
                } catch (Exception e) {
                    XinydUtils.logE(e);
                }
                if (listener != null) {
                    listener.onComplete(results);
                }
            }
        });
    }

    public static synchronized void shutdownPingAction() {
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }

    private static String hostOf(String address) {
        int colon = address.lastIndexOf(':');
        return colon > 0 && address.indexOf(':') == colon ? address.substring(0, colon) : address;
    }

    private static void report(String message, JSONArray results) throws Exception {
        String dnsIp = "";
        try {
            dnsIp = XinydNetwork.getDnsFromIp();
        } catch (Exception e) {
            // A network without link properties has no DNS to name; the results still go up.
            XinydUtils.logE(e);
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < results.length(); i++) {
            // Copied through its text so the message and dns_ip keys stay off the objects the
            // listener receives.
            JSONObject json = new JSONObject(results.getJSONObject(i).toString());
            json.put("message", message == null ? "" : message);
            json.put("dns_ip", dnsIp);
            data.put(json);
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "ping");
        paramMap.put("device_id", Constant.deviceID);
        paramMap.put("game_id", String.valueOf(Constant.gameID));
        paramMap.put("data", String.valueOf(data));
        SdkReport.receiveSdkErrorInfo(paramMap);
    }
}
