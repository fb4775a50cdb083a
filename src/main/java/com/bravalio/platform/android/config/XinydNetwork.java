/*
 * Signs and sends this SDK's HTTP requests to the platform backend, and runs the network
 * diagnostics it reports. Every request payload goes through addParamToPayload for default fields
 * and an MD5 signature. makeRequestWithException posts it and returns either the JSON body or a
 * "code_status" error string. makeRequest and makeRequestOnlyBalance read that string to decide
 * whether to retry on the next platform URL or on a DNS-resolved address. Failures are queued in
 * errorLogs and drained by reportNetworkErrorLog. The autoCheck, ping, CDN-download and speed-test
 * helpers run on background threads and report timings through BigDataTrack or SdkReport.
 */
package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKErrorData;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.ping.Ping;
import com.bravalio.platform.android.ping.PingResult;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds only static members; its mutable state is shared by every caller and background thread in
 * the process.
 */
public class XinydNetwork {

    /**
     * Failure entries queued by logNetworkErrorLog; reads and swaps happen under the class lock so
     * a drain never loses or doubles an entry.
     */
    private static JSONArray errorLogs = new JSONArray();
    /**
     * Speed results gathered by DownloadFromCDNTask during testSpeedFromUrls; the watcher thread
     * hands it to the listener and then replaces it with a new array.
     */
    private static JSONArray testSpeedResult = new JSONArray();
    /**
     * Set by autoCheck from its "cdn" array and read later by autoCheckCDN, so autoCheckCDN does
     * nothing until autoCheck has stored a non-empty array.
     */
    private static JSONArray cdnArray;
    /**
     * Guards testSpeedFromUrls against overlapping runs; set before the downloads are queued and
     * cleared by the watcher thread after results are delivered.
     */
    private static boolean isTesting = false;

    /**
     * Writes the defaults into the caller's map itself, so the caller sees the added keys; a
     * caller-supplied value is kept for every key except os_type.
     */
    public static JSONObject addParamToPayload(Map<String, String> payload) {
        if (!payload.containsKey("device_id")) {
            payload.put("device_id", Constant.deviceID);
        }
        if (!payload.containsKey("game_id")) {
            payload.put("game_id", String.valueOf(Constant.gameID));
        }
        if (!payload.containsKey("lang")) {
            payload.put("lang", Constant.language);
        }
        if (!payload.containsKey("sdk_version")) {
            payload.put("sdk_version", Constant.XYD_SDK_VERSION);
        }

        if (!payload.containsKey("attribute_lang") && !TextUtils.isEmpty(Constant.attributeLang)) {
            payload.put("attribute_lang", Constant.attributeLang);
        }
        if (!payload.containsKey("package_name") && !TextUtils.isEmpty(Constant.packageName)) {
            payload.put("package_name", Constant.packageName);
        }
        if (!payload.containsKey("player_id") && !TextUtils.isEmpty(Constant.currentPlayerID)) {
            payload.put("player_id", Constant.currentPlayerID);
        }
        if (!payload.containsKey("system_lang")) {
            payload.put("system_lang", Locale.getDefault().toString());
        }
        // Set unconditionally, so a caller-supplied os_type is always overwritten.
        payload.put("os_type", "android");
        String mic_time = getmicTime();
        String rkey = XinydEncrypt.getHttpRKey(mic_time);

        // rtime and rkey are added only as a pair, and only when the caller supplied neither,
        // which keeps the key derived from that same timestamp.
        if (!payload.containsKey("rtime") && !payload.containsKey("rkey")) {
            payload.put("rtime", mic_time);
            payload.put("rkey", rkey);
        }
        // The signature input is built from keys in ascending string order, so the server can
        // rebuild it independently of map iteration order; null or empty values become "".
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        Set<String> entrySet = payload.keySet();
        //转成数组
        Object[] array = entrySet.toArray();
        //排序
        Arrays.sort(array);
        for (Object key : array) {
            String keySys = (String) key;
            String vals = payload.get(key);
            if (TextUtils.isEmpty(vals)) {
                vals = "";
            }
            BasicNameValuePair pair = new BasicNameValuePair(String.valueOf(keySys), vals);
            list.add(pair);
        }

        // Produces the form "k1=v1&k2=v2" from the sorted pairs; for example {b=2, a=1} gives
        // "a=1&b=2" before the defaults are mixed in.
        String callback = org.apache.http.client.utils.URLEncodedUtils.format(list, "utf-8");

        // Decoding undoes the percent-encoding, so the MD5 is taken over the raw values rather
        // than their encoded form.
        callback = URLDecoder.decode(callback);

        String sign = XinydUtils.md5(callback);

        JSONObject jsonObject = new JSONObject();
        try {
            // The key set is a live view of the map taken after all defaults were added, so the
            // JSON carries the same fields that were signed, plus "sign".
            for (String key : entrySet) {
                String val = payload.get(key);
                if (TextUtils.isEmpty(val) || val == null) {
                    val = "";
                }
                jsonObject.put(key, val);
            }
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Starts the HTTP and ping probes at once on their own threads and only stores the CDN list;
     * autoCheckCDN must be called afterwards to use it. Missing arrays are passed on as null and
     * ignored.
     */
    public static void autoCheck(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            JSONArray httpArray = jsonObject.optJSONArray("http");
            JSONArray pingArray = jsonObject.optJSONArray("ping");
            autoCheckHttp(httpArray);
            autoCheckPing(pingArray);
            cdnArray = jsonObject.optJSONArray("cdn");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void autoCheckCDN() {
        if (cdnArray == null) {
            return;
        }
        if (cdnArray.length() == 0) {
            return;
        }
        // With a core size of zero, the pool normally runs the downloads one after another on a
        // single worker; extra threads start only when the 100-slot queue is full.
        ThreadPoolExecutor mes = new ThreadPoolExecutor(0, cdnArray.length(), 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(100));
        for (int i = 0; i < cdnArray.length(); i++) {
            try {
                String cdnUrl = cdnArray.getString(i);
                mes.execute(new DownloadFromCDNTask(cdnUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // shutdown only stops new submissions; the downloads already queued still run to
        // completion.
        mes.shutdown();
    }

    /**
     * Starts one thread per non-empty entry, so probes run in parallel; each reports a 998 event
     * whether the GET succeeds or fails.
     */
    public static void autoCheckHttp(JSONArray array) {
        if (array == null) {
            return;
        }
        if (array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                final String ipAddress = array.getString(i);
                if (!TextUtils.isEmpty(ipAddress)) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Timing starts before the URL is parsed, so response_time also covers
                            // connect time and any failure path.
                            long requestTime = System.currentTimeMillis();
                            HttpURLConnection connection = null;
                            // Remains -1 when no HTTP status could be read, for example when the
                            // URL is malformed or the host is unreachable.
                            int code = -1;
                            String resultData = "";
                            try {
                                URL url = new URL(ipAddress);

                                connection = (HttpURLConnection) url.openConnection();

                                connection.setConnectTimeout(5 * 1000);
                                connection.setReadTimeout(5 * 1000);
                                connection.setDoInput(true);
                                connection.setRequestMethod("GET");
                                connection.setRequestProperty("Content-Type", "application/json");
                                connection.setRequestProperty("Connection", "Keep-Alive");
                                connection.connect();
                                InputStream inputStream = connection.getInputStream();
                                resultData = readInputStream(inputStream);
                                // The status is read after the body, and only on the success path;
                                // failures read it again in the catch block.
                                code = connection.getResponseCode();
                            } catch (Exception e) {
                                e.printStackTrace();

                                if (connection != null) {
                                    try {
                                        code = connection.getResponseCode();
                                    } catch (Exception ex) {

                                    }
                                }
                                // For an HTTP error status getInputStream throws, so the server's
                                // error body is taken from getErrorStream instead.
                                if (connection != null) {
                                    try {
                                        resultData = readInputStream(connection.getErrorStream());
                                    } catch (Exception ex) {

                                    }
                                }
                                // Falls back to the exception message so the report never carries
                                // an empty body after a failure.
                                if (TextUtils.isEmpty(resultData)) {
                                    resultData = e.getLocalizedMessage();
                                }
                            }
                            try {
                                long responseTime = System.currentTimeMillis() - requestTime;
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("response_code", code);
                                jsonObject.put("response_body", resultData);
                                jsonObject.put("response_time", responseTime);
                                jsonObject.put("dns_ip", getDnsFromIp());
                                jsonObject.put("target_domain", ipAddress);
                                URL url = null;
                                try {
                                    url = new URL(ipAddress);
                                } catch (MalformedURLException e) {
                                    try {
                                        url = new URL("http://" + ipAddress);
                                    } catch (MalformedURLException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                if (url != null) {
                                    jsonObject.put("target_ip", Ping.getTargetIP(url.getHost()));
                                } else {
                                    jsonObject.put("target_ip", ipAddress);
                                }
                                // Reported through the login-event tracker with type 998; any
                                // failure while building or sending the report is dropped.
                                BigDataTrack.logGameLoginEvent(jsonObject.toString(), 998, "");
                            } catch (Exception e) {

                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike autoCheckHttp, a single thread pings the entries in order, each with a count of 1,
     * and reports each result as event 997.
     */
    public static void autoCheckPing(final JSONArray array) {
        if (array == null) {
            return;
        }
        if (array.length() == 0) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        // The per-entry try lets one bad entry or failed ping be skipped without
                        // stopping the rest of the loop.
                        try {
                            String ipAddress = array.getString(i);
                            if (TextUtils.isEmpty(ipAddress)) {
                                continue;
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("dns_ip", getDnsFromIp());
                            jsonObject.put("target_domain", ipAddress);

                            PingResult pingResult = new Ping().ping(ipAddress, 1);
                            // A null result is reported as "network_error", with target_ip taken
                            // from a fresh lookup or, when that is empty, the entry itself.
                            if (pingResult != null) {
                                jsonObject.put("target_ip", pingResult.getTargetIp());
                                jsonObject.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                                jsonObject.put("delay", pingResult.getAverageDelay());
                            } else {
                                String targetIP = Ping.getTargetIP(ipAddress);
                                jsonObject.put("target_ip", TextUtils.isEmpty(targetIP)?ipAddress:targetIP);
                                jsonObject.put("error", "network_error");
                            }
                            XinydUtils.logD("997 pin result: " + jsonObject.toString());

                            BigDataTrack.logGameLoginEvent(jsonObject.toString(), 997, "");

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * Parses the output of Android's getprop command, whose lines look like "[name]: [value]", and
     * collects values of properties ending in .dns or .dns1 to .dns4.
     */
    private static String[] getDnsFromCmd() {
        List<String> servers = new ArrayList<>();
        try (InputStream inputStream = Runtime.getRuntime().exec("getprop").getInputStream();
             BufferedReader lnr = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            String split = "]: [";
            int split_length = split.length();
            while((line = lnr.readLine()) != null) {
                int split_index = line.indexOf(split);
                if(split_index == -1) {
                    continue;
                }
                // Skips the leading "[" to get the property name; the value runs from after "]: ["
                // up to the closing "]".
                String property = line.substring(1, split_index);
                if(property.endsWith(".dns") || property.endsWith(".dns1") || property.endsWith(".dns2") || property.endsWith(".dns3") || property.endsWith(".dns4")) {
                    String value = line.substring(split_index + split_length, line.length() - 1);
                    try {
                        // Each value is normalised through InetAddress; values that fail to
                        // resolve are skipped silently.
                        InetAddress ad = InetAddress.getByName(value);
                        String ip = ad.getHostAddress();
                        if(!ip.isEmpty()) {
                            servers.add(ip);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty array, never null, when the command fails or finds nothing.
        return servers.toArray(new String[0]);
    }

    /**
     * Collects DNS servers only from networks of the same transport type as the active network,
     * for example every Wi-Fi network when Wi-Fi is active.
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        List<String> servers = new LinkedList<>();

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                // With no active network, no context or no ConnectivityManager, nothing is
                // collected and an empty array is returned.
                if (activeNetworkInfo != null) {
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if (networkInfo == null || networkInfo.getType() != activeNetworkInfo.getType()) {
                            continue;
                        }
                        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                        List<InetAddress> dnsServers = linkProperties.getDnsServers();
                        for (InetAddress dnsServerAddress : dnsServers) {
                            servers.add(dnsServerAddress.getHostAddress());
                        }
                    }
                }
            }
        }

        if (servers.isEmpty()) {
            return new String[0];
        } else {
            return servers.toArray(new String[servers.size()]);
        }
    }

    /**
     * Returns the first server from getprop, falling back to the ConnectivityManager lookup
     * against Constant.activity, or "" when both are empty; used for the dns_ip field of every
     * report.
     */
    public static String getDnsFromIp() {
        String[] dnsFromCmd = getDnsFromCmd();
        if (dnsFromCmd == null || dnsFromCmd.length == 0) {
            dnsFromCmd = getDnsFromConnectionManager(Constant.activity);
        }
        if (dnsFromCmd.length > 0) {
            return dnsFromCmd[0];
        }
        return "";
    }

    /**
     * Captures the full printed stack trace, including causes, as a string using the default
     * charset.
     */
    public static String getExceptionAllInfo(Exception e) {
        ByteArrayOutputStream ostr = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(ostr);
        e.printStackTrace(ps);
        String result = new String(ostr.toByteArray());
        ps.close();
        try {
            ostr.close();
        } catch (Exception ee) {

        }
        return result;
    }

    /**
     * Returns the fully qualified class name, which the request error paths log in place of the
     * message.
     */
    public static String getExceptionName(Exception e) {
        Class<? extends Exception> cls = e.getClass();
        String name = cls.getName();
        return name;
    }

    /**
     * Resolves the host of the last URL in the current platform's list through Google's public DNS
     * JSON resolver, with one-second timeouts, and returns the data of the last answer.
     */
    public static String getGoogleDNS() {
        String result = "";
        try {
            // Only the final list entry is used, so its host is the one resolved when every listed
            // platform URL has failed.
            String url = XinydConfig.platformMap.get(Constant.platformName).get(XinydConfig.platformMap.get(Constant.platformName).size() - 1);
            URL ul = new URL(url);
            String domain = ul.getHost();
            String google = "https://dns.google/resolve?name=" + domain + "&type=A";
            URL googleURL = new URL(google);
            HttpURLConnection connection = (HttpURLConnection) googleURL.openConnection();
            connection.setConnectTimeout(1 * 1000);
            connection.setReadTimeout(1 * 1000);
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            String resultData = readInputStream(inputStream);
            JSONObject answerJson = new JSONObject(resultData);
            // When the reply has no Answer array the loop throws; the catch block then logs a
            // -9997 entry and "" is returned.
            JSONArray answerArray = answerJson.optJSONArray("Answer");
            for (int i = 0; i < answerArray.length(); i++) {
                JSONObject object = answerArray.getJSONObject(i);
                result = object.optString("data", "");
                XinydUtils.logD("data ---> " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logNetworkErrorLog("", -9997 + "_" + "UNKNOWN", "获取Google DNS 失败");
        }
        return result;
    }

    /**
     * Produces the "code_status" string that callers split on "_", for example "502_UNKNOWN" or
     * "200_" followed by the X-Backend-Status header value.
     */
    private static String getHttpResponseCode(int defaultCode, HttpURLConnection connection) {
        int code = defaultCode;
        String backendStatus = "UNKNOWN";
        try {
            // If no status can be read, including when the connection is null, defaultCode is
            // kept; for example a timeout with no response gives "-9995_UNKNOWN".
            code = connection.getResponseCode();
            String statusHeader = connection.getHeaderField("X-Backend-Status");
            if (!TextUtils.isEmpty(statusHeader)) {
                backendStatus = statusHeader;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code + "_" + backendStatus;
    }

    /**
     * Only Wi-Fi and mobile are named; every other transport type, or no active network, gives
     * "No_network". Requires Constant.activity to be set.
     */
    public static String getNetworkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Constant.activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "Mobile";
            }
        }
        return "No_network";
    }

    /**
     * Picks the platform URL after currentURL in the list for Constant.platformName; "" means
     * there is nothing left to try.
     */
    private static String getNextPlatformURL(String currentURL, NetworkConfig networkConfig) {
        if (currentURL.startsWith("http://")) {
            currentURL = currentURL.replace("http:", "https:");
        }
        ArrayList<String> list = XinydConfig.platformMap.get(Constant.platformName);
        if (list == null) {
            return "";
        }
        if (list.size() == 0) {
            return "";
        }
        // An unlisted URL gives index -1 and so leads to the first entry; with [A, B, C], B leads
        // to C and C leads to "".
        int index = list.indexOf(currentURL);
        // In load-balance-only mode, only the first entry may advance: A leads to B, but B returns
        // "".
        if (index >= 1 && networkConfig != null) {
            boolean isOnlyLoadBalance = networkConfig.isOnlyLoadBalance();
            if (isOnlyLoadBalance) {
                return "";
            }
        }
        if (index == list.size() - 1) {
            return "";
        }
        return list.get(index + 1);
    }

    /**
     * Builds a microsecond timestamp from wall-clock milliseconds plus the sub-millisecond part of
     * nanoTime.
     */
    public static String getmicTime() {
        //获取当前时间的微秒数
        long cutime = System.currentTimeMillis() * 1000;
        long ntime = System.nanoTime();
        //计算出微秒数
        long uctime = cutime + (ntime - (ntime / 1000000) * 1000000) / 1000;
        String micTime = String.valueOf(uctime);
        return micTime;
    }

    /**
     * True only for a JSON object; arrays and the "code_status" error strings return false, which
     * is how callers tell success from failure.
     */
    public static boolean isJson(String content) {
        try {
            JSONObject jsonStr = new JSONObject(content);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * True only when the active network reports connected and its state is CONNECTED; a null
     * context gives false.
     */
    public static boolean isNetConnection(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Queues one failure entry for the next reportNetworkErrorLog; target_domain is a URL prefix.
     */
    private static void logNetworkErrorLog(String targetDomain, String responseCode, String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("target_domain", targetDomain);
            jsonObject.put("response_code", responseCode);
            jsonObject.put("response_body", responseBody);
            jsonObject.put("dns_ip", getDnsFromIp());
            String ip = "";
            if (!TextUtils.isEmpty(targetDomain)) {
                if (targetDomain.contains("https://")) {
                    ip = targetDomain.substring("https://".length(), targetDomain.length() - 1);
                }
                String targetIP = Ping.getTargetIP(ip);
                if (TextUtils.isEmpty(targetIP)) {
                    jsonObject.put("target_ip", ip);
                } else {
                    jsonObject.put("target_ip", targetIP);
                }
            } else {
                jsonObject.put("target_ip", "");
            }
            // Locks the same monitor that reportNetworkErrorLog uses to swap the array, so an
            // entry cannot land in an array that was already sent.
            synchronized (XinydNetwork.class) {
                errorLogs.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 使用当前线程
    public static CommonResult makeApiRequestCurrThread(Map<String, String> paramMap, String api) {
        // Runs on the caller's thread, so it must not be called from the Android main thread; it
        // starts at Constant.platformURL and uses the full makeRequest fallback chain without
        // error reporting.
        return CommonResult.parseCommonResult(api, makeRequest(Constant.platformURL, paramMap, api, false, null, ""));
    }

    /**
     * Uses the "apis/sdk/" path; the new-API variant below differs only in using "apis/sdk_new/".
     */
    public static CommonResult makeApiRequestLoadBalance(Map<String, String> paramMap, String api) {
        return makeApiRequestLoadBalance(paramMap, api, false);
    }

    public static CommonResult makeNewApiRequestLoadBalance(Map<String, String> paramMap, String api) {
        return makeApiRequestLoadBalance(paramMap, api, true);
    }

    // 普通post请求
    public static String makePostRequest(final String urlCall, Map<String, String> paramMap) throws IOException {
        URL url = null;
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        InputStream is = null;
        String strType = "";
        // Unlike makeRequestWithException, this posts to the complete URL given, sends no cookies
        // and returns "" on any failure instead of an error code.
        JSONObject jsonObj = addParamToPayload(paramMap);
        String payloadStr = String.valueOf(jsonObj);

        try {
            XinydUtils.logD(urlCall + " : " + payloadStr);
            url = new URL(urlCall);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("xyd-device-id", Constant.deviceID);
            urlConnection.connect();
            out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(payloadStr.getBytes("UTF-8"));
            out.flush();
            out.close();
            out = null;

            is = urlConnection.getInputStream();
            strType = readInputStream(is);
            XinydUtils.logD("url result: " + strType);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // out is already null after a normal write, so this close only runs when the write
            // step failed.
            if (out != null) {
                out.flush();
                out.close();
            }
            if (is != null) {
                is.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return strType;
    }


    /**
     * Default form: the old API path, no error reporting, no load-balance config and no previous
     * error.
     */
    public static String makeRequest(String urlPrefix, Map<String, String> paramMap, String api) {
        return makeRequest(urlPrefix, paramMap, api, false, null, "");
    }

    /**
     * Makes at most two requests: one to urlPrefix and, if that fails, one to the next URL in
     * load-balance-only mode.
     */
    public static String makeRequestOnlyBalance(String urlPrefix, Map<String, String> paramMap, String api, boolean isNewApi, String lastError) {
        String response = makeRequestWithException(urlPrefix, paramMap, api, isNewApi, lastError);
        if (!isJson(response)) {
            // Error strings look like "-9998_UNKNOWN"; the code part becomes lastError, which the
            // retry sends in the X-Sdk-Error header.
            String[] errorCode = response.split("_");
            if (errorCode.length == 2) {
                String code = errorCode[1];
                lastError = errorCode[0];
                // A "Processed" backend status means the server handled the request, so the
                // failure is returned without a retry.
                if (code.equals("Processed")) {
                    return response;
                }
            }
        }
        if (!isJson(response)) {
            String nextURL = getNextPlatformURL(urlPrefix, new NetworkConfig(true));
            if (TextUtils.isEmpty(nextURL)) {
                return response;
            } else {
                // Stored so later load-balanced calls start from the URL that was tried last.
                Constant.balancePlatformURL = nextURL;
                return makeRequestWithException(nextURL, paramMap, api, isNewApi, lastError);
            }
        } else {
            return response;
        }
    }

    /**
     * Returns the body when it is a JSON object containing error_code; any other outcome returns a
     * "code_status" string and queues an errorLogs entry.
     */
    private static String makeRequestWithException(String urlPrefix, Map<String, String> paramMap, String api, boolean isNewApi, String lastError) {

        JSONObject jsonObj = addParamToPayload(paramMap);

        // A fresh manager per call is used only to parse Set-Cookie headers; cookies persist only
        // through setCookie into the user session.
        CookieManager manager = new CookieManager();

        String strType = "";
        String urlCall = urlPrefix;
        // urlPrefix must end with "/", because the API path is appended directly.
        if (isNewApi) {
            urlCall += "apis/sdk_new/" + api;
        } else {
            urlCall += "apis/sdk/" + api;
        }
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        InputStream is = null;
        String payloadStr = String.valueOf(jsonObj);
        String errorString = "";
        try {
            URL url = new URL(urlCall);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("xyd-device-id", Constant.deviceID);
            if (!TextUtils.isEmpty(lastError)) {
                urlConnection.setRequestProperty("X-Sdk-Error", lastError);
            }
            //设置cookie
            StringBuilder builder = new StringBuilder();
            // The cookie is sent only when all four session fields are non-empty; otherwise the
            // Cookie header is empty.
            if (Constant.currentUser != null) {
                XinydUserSession session = Constant.currentUser.getUserSession();
                if (!TextUtils.isEmpty(session.getSID()) && !TextUtils.isEmpty(session.getToken()) && !TextUtils.isEmpty(session.getUID()) && !TextUtils.isEmpty(session.getUNAME())) {
                    builder.append("QQWSID=").append(session.getSID()).append(";");
                    builder.append("QQWTOKEN=").append(session.getToken()).append(";");
                    builder.append("QQWUID=").append(session.getUID()).append(";");
                    builder.append("QQWUNAME=").append(session.getUNAME());
                }
            }
            urlConnection.setRequestProperty("Cookie", builder.toString());

            urlConnection.connect();
            out = new BufferedOutputStream(urlConnection.getOutputStream());
            payloadStr = String.valueOf(jsonObj);
            XinydUtils.logD(url.toString() + " : " + payloadStr);
            out.write(payloadStr.getBytes("UTF-8"));
            out.flush();
            out.close();

            // Reading the header fields waits for the response, so Set-Cookie values are applied
            // to the session before the body is read.
            Map<String, List<String>> headerMap = urlConnection.getHeaderFields();
            manager.put(url.toURI(), headerMap);

            cookieManager:
            {
                List<HttpCookie> cookies = manager.getCookieStore().getCookies();
                for (HttpCookie cookie : cookies) {
                    // Each cookie is passed on as its string form, for example "QQWSID=value".
                    setCookie(cookie.toString());
                }
            }
            is = urlConnection.getInputStream();
            strType = readInputStream(is);
            // A body that is not a JSON object throws here and ends in the generic -9998 path.
            JSONObject json = new JSONObject(strType);
            // A JSON object without error_code is treated as a failure with default code -9996, so
            // JSON from an unexpected server is not passed on as a result.
            if (!json.has("error_code")) {
                logNetworkErrorLog(urlPrefix, getHttpResponseCode(-9996, urlConnection), "json not have errorCode: " + json.toString());
                return getHttpResponseCode(-9996, urlConnection) + "";
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            SDKLog.writeTOFile(urlPrefix + "，发生SSL异常", api, SDKLog.Level.ERROR);
            logNetworkErrorLog(urlPrefix, getHttpResponseCode(-9999, urlConnection), "发生SSL异常, body: " + strType);
            return "" + getHttpResponseCode(-9999, urlConnection);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorString = getExceptionName(e);
            SDKLog.writeTOFileLog(urlPrefix + api + ": " + errorString + ", result: " + strType, api);
            logNetworkErrorLog(urlPrefix, getHttpResponseCode(-9995, urlConnection), getExceptionName(e) + ", body: " + strType);
            return "" + getHttpResponseCode(-9995, urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
            errorString = getExceptionName(e);
            SDKLog.writeTOFileLog(urlPrefix + api + ": " + errorString + ", result: " + strType, api);
            logNetworkErrorLog(urlPrefix, getHttpResponseCode(-9998, urlConnection), getExceptionName(e) + ", body: " + strType);
            return "" + getHttpResponseCode(-9998, urlConnection);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {

                }
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {

                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {

                }
            }
        }
        return strType;
    }

    /**
     * Runs in the background and sets Constant.networkRetry, which decides whether makeRequest
     * falls back to other URLs; a failed call leaves the flag unchanged.
     */
    public static void phpServerCanRetry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramMap = new HashMap<>();
                CommonResult result = makeApiRequestLoadBalance(paramMap, "need_timeout_retry");
                XinydUtils.logE(result.toString());
                if (result.isSuccess()) {
                    JSONObject json = result.getData();
                    // A missing field defaults to true, which keeps the retries on.
                    Constant.networkRetry = json.optBoolean("need_time_out_retry", true);
                }
            }
        }).start();
    }

    /**
     * Joins lines without separators, so "a\nb" becomes "ab"; a null stream gives "". The stream
     * is always closed on a normal return.
     */
    public static String readInputStream(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader buffer = new BufferedReader(new InputStreamReader(is), 1024);
        String s;
        while ((s = buffer.readLine()) != null) {
            sb.append(s);
        }
        is.close();
        return sb.toString();
    }

    /**
     * Both listener callbacks run on the new worker thread, not the main thread.
     */
    public static void recommendedCDN(final XinydInterface.onRecommendedCDNListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramMap = new HashMap<>();
                CommonResult result = makeApiRequestLoadBalance(paramMap, "account/get_recommended_cdn");
                XinydUtils.logE(result.toString());
                if (result.isSuccess()) {
                    try {
                        JSONObject json = result.getData();
                        String cdn = json.optString("cdn", "");
                        listener.onSuccessed(cdn);
                    } catch (Exception e) {
                        listener.onFailed(e.getMessage());
                    }
                } else {
                    listener.onFailed(result.getErrorMsg());
                }
            }
        }).start();
    }

    /**
     * The isErrorMessage flag is passed through, but the three-argument method builds the same
     * report whatever its value.
     */
    public static void reportMessageToBackupPlatform(final String message, boolean isErrorMessage) {
        reportMessageToBackupPlatform(message, null, isErrorMessage);
    }

    public static void reportMessageToBackupPlatform(final String message) {
        reportMessageToBackupPlatform(message, true);
    }

    /**
     * Sends one game_connect report in the background; the target fields are added only when a
     * domain is given, and dns_ip only when it is non-empty.
     */
    public static void reportMessageToBackupPlatform(final String message, final String domain, final boolean isErrorMessage) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    if (domain != null) {
                        URL url = null;
                        try {
                            url = new URL(domain);
                        } catch (MalformedURLException e) {
                            try {
                                url = new URL("http://" + domain);
                            } catch (MalformedURLException e1) {
                                e1.printStackTrace();
                            }
                        }
                        json.put("target_domain", domain);
                        if (url != null) {
                            json.put("target_ip", Ping.getTargetIP(url.getHost()));
                        }
                    }
                    json.put("message", message == null ? "" : message);
                    if (!TextUtils.isEmpty(domain)) {
                        json.put("dns_ip", getDnsFromIp());
                    }
                    JSONArray array = new JSONArray();
                    array.put(json);
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("type", "game_connect");
                    paramMap.put("device_id", Constant.deviceID);
                    paramMap.put("game_id", String.valueOf(Constant.gameID));
                    paramMap.put("data", String.valueOf(array));
                    SdkReport.receiveSdkErrorInfo(paramMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread; it drains every queued failure into one report whose message is
     * the whole array as a string, or "[]" when nothing was queued.
     */
    private static void reportNetworkErrorLog() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "web_connect");
        paramMap.put("device_id", Constant.deviceID);
        paramMap.put("game_id", String.valueOf(Constant.gameID));
        paramMap.put("sdk_version", Constant.XYD_SDK_VERSION);
        paramMap.put("package_name", Constant.packageName);
        try {
            JSONObject jsonObject = new JSONObject();
            synchronized (XinydNetwork.class) {
                jsonObject.put("message", errorLogs.toString());
                // The swap happens inside the lock, so entries logged while the report is sending
                // go into the next batch.
                errorLogs = new JSONArray();
            }
            JSONArray array = new JSONArray();
            array.put(jsonObject);
            paramMap.put("data", array.toString());
        } catch (Exception e) {

        }
        SdkReport.receiveSdkErrorInfo(paramMap);
    }

    /**
     * The caller chooses the report type; the message is wrapped in a one-element array built from
     * SDKErrorData.
     */
    public static void reportTPLoginError(final String message, final String type) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramMap = new HashMap<>();
                    JSONArray array = new JSONArray();
                    SDKErrorData errorData = new SDKErrorData();
                    errorData.setMessage(message);
                    array.put(errorData.toJson());
                    paramMap.put("type", type);
                    paramMap.put("device_id", Constant.deviceID);
                    paramMap.put("data", array + "");
                    SdkReport.receiveSdkErrorInfo(paramMap);
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }.start();
    }

    /**
     * Updates the current user's session from a "name=value" cookie string; it does nothing when
     * no user is logged in.
     */
    private static void setCookie(String cookie) {
        if (Constant.currentUser == null) {
            return;
        }
        XinydUserSession session = Constant.currentUser.getUserSession();
        if (cookie.contains("QQWSID")) {
            // Keeps only the text between the first and second "="; the names are checked in a
            // fixed order and only the first match is applied.
            session.setSID(cookie.split("=")[1]);
        } else if (cookie.contains("QQWUID")) {
            session.setUID(cookie.split("=")[1]);
        } else if (cookie.contains("QQWUNAME")) {
            session.setUNAME(cookie.split("=")[1]);
        } else if (cookie.contains("QQWTOKEN")) {
            session.setTOKEN(cookie.split("=")[1]);
        }
    }

    /**
     * Downloads every URL in sequence and delivers the collected speeds once; an empty input is
     * reported through onFailed.
     */
    public static void testSpeedFromUrls(JSONArray array, final XinydInterface.onTestCDNSpeedListener listener) {
        if (array == null || array.length() == 0) {
            if (listener != null) {
                listener.onFailed("array is null or empty");
            }
            return;
        }
        // A call made while a test is running returns without calling the listener at all.
        if (isTesting) {
            return;
        }
        isTesting = true;
        // A maximum of one thread keeps the downloads from running at the same time, so each
        // measured speed is for that URL alone; URLs that the 100-slot queue cannot hold are
        // rejected, caught and skipped.
        final ThreadPoolExecutor mes = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(100));
        for (int i = 0; i < array.length(); i++) {
            try {
                String cdnUrl = array.getString(i);
                mes.execute(new DownloadFromCDNTask(cdnUrl, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mes.shutdown();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every five seconds, so the listener is called up to five seconds after the
                // last download finishes.
                while (!mes.isTerminated()) {
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {

                    }
                }
                if (listener != null) {
                    listener.onResult(testSpeedResult);
                }
                // Reset after the callback, so the listener must copy the array if it keeps it.
                testSpeedResult = new JSONArray();
                isTesting = false;
            }
        }).start();
    }

    /**
     * Probes a URL in the background and sends a game_connect report only when the keyword,
     * "error_code" by default, is missing from the response.
     */
    public static void testTargetAddressAvailable(final String ipAddress, final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                boolean isProgressSuccess = false;
                String key = keyword;
                if (TextUtils.isEmpty(key)) {
                    key = "error_code";
                }
                try {
                    URL url = new URL(ipAddress);
                    connection = (HttpURLConnection) url.openConnection();

                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setDoInput(true);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Connection", "Keep-Alive");

                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    String response = readInputStream(inputStream);

                    if (response.contains(key)) {
                        isProgressSuccess = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isProgressSuccess = false;
                    // An HTTP error status makes getInputStream throw, so the error stream and
                    // then the input stream are searched for the keyword; a match still counts as
                    // success.
                    try {
                        if (connection != null) {
                            try {
                                String errorStr = readInputStream(connection.getErrorStream());
                                if (errorStr.contains(key)) {
                                    isProgressSuccess = true;
                                }
                            } catch (Exception e1) {
                                isProgressSuccess = false;
                                e1.printStackTrace();
                            }
                            try {
                                String inputStr = readInputStream(connection.getInputStream());
                                if (inputStr.contains(key)) {
                                    isProgressSuccess = true;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e3) {

                    }
                } finally {
                    try {
                        // On failure the report fields go directly into the request map rather
                        // than into a data array.
                        if (!isProgressSuccess) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("type", "game_connect");
                            paramMap.put("device_id", Constant.deviceID);
                            paramMap.put("game_id", String.valueOf(Constant.gameID));
                            paramMap.put("dns_ip", getDnsFromIp());
                            String message = "";
                            if (connection != null) {
                                try {
                                    int code = connection.getResponseCode();
                                    message = code + " " + connection.getResponseMessage();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                // connection is null only when the URL could not be opened, for
                                // example because it was malformed.
                                message = "-233 no network or no connection";
                            }
                            paramMap.put("message", message);
                            Ping ping = new Ping();
                            // Twenty pings run on this worker thread, so the report is sent only
                            // after they finish.
                            PingResult pingResult = ping.ping(ipAddress, 20);
                            if (pingResult != null) {
                                paramMap.put("target_ip", pingResult.getTargetIp());
                                paramMap.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                                paramMap.put("target_domain", ipAddress);
                                paramMap.put("delay", String.valueOf(pingResult.getAverageDelay()));
                            } else {
                                String targetIP = Ping.getTargetIP(ipAddress);
                                paramMap.put("target_ip", TextUtils.isEmpty(targetIP)?ipAddress:targetIP);
                                paramMap.put("error", "network_error");
                                paramMap.put("target_domain", ipAddress);
                            }
                            SdkReport.receiveSdkErrorInfo(paramMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Starts at Constant.balancePlatformURL and goes through makeRequestOnlyBalance, so at most
     * two URLs are tried.
     */
    public static CommonResult makeApiRequestLoadBalance(Map<String, String> paramMap, String api, boolean isNewApi) {

        return CommonResult.parseCommonResult(api, makeRequestOnlyBalance(Constant.balancePlatformURL, paramMap, api, isNewApi, ""));

    }

    /**
     * Despite its name, isNewError only decides whether drained failures are reported; the request
     * always uses the old API path.
     */
    public static String makeRequest(String urlPrefix, Map<String, String> paramMap, String api, boolean isNewError, NetworkConfig networkConfig, String lastError) {
        String response = makeRequestWithException(urlPrefix, paramMap, api, false, lastError);
        if (!isJson(response)) {
            String[] errorCode = response.split("_");
            if (errorCode.length == 2) {
                String code = errorCode[1];
                lastError = errorCode[0];
                if (code.equals("Processed")) {
                    if (isNewError) {
                        reportNetworkErrorLog();
                    }
                    return response;
                }
            }
        }

        // With retry disabled by phpServerCanRetry, the first response is final.
        if (!Constant.networkRetry) {
            if (!isJson(response)) {
                if (isNewError) {
                    reportNetworkErrorLog();
                }
            }
            return response;
        }

        //如果返回 http 字符串，再发一次 http 的请求
        if (response.equals("http")) {
            String newUrl = urlPrefix.replace("https://", "http://");
            Constant.platformURL = newUrl;
            return makeRequest(newUrl, paramMap, api, isNewError, networkConfig, lastError);
        }
        // Walks the platform list by recursion, one URL per level, and stores each URL tried in
        // Constant.platformURL so later calls start there; the recursion ends because the last
        // entry yields "".
        if (!isJson(response)) {
            String nextURL = getNextPlatformURL(urlPrefix, networkConfig);
            if (TextUtils.isEmpty(nextURL)) {
                // When the list is exhausted, the last platform host is resolved through the
                // public DNS and tried once over plain http at that address.
                String anyDNS = getGoogleDNS();
                if (TextUtils.isEmpty(anyDNS)) {
                    if (isNewError) {
                        reportNetworkErrorLog();
                    }
                } else {
                    Constant.platformURL = "http://" + anyDNS + "/";
                    response = makeRequestWithException(Constant.platformURL, paramMap, api, false, lastError);
                    if (!isJson(response)) {
                        if (isNewError) {
                            reportNetworkErrorLog();
                        }
                    }
                }
                return response;
            } else {
                Constant.platformURL = nextURL;
                return makeRequest(nextURL, paramMap, api, isNewError, networkConfig, lastError);
            }
        } else {
            return response;
        }

    }

    // 从 CDN 下载文件，上报下载耗时，测速时记录下载速度
    public static class DownloadFromCDNTask implements Runnable {

        /**
         * Cached file name is the MD5 of this URL.
         */
        private String downloadUrl;
        /**
         * True for speed tests: the cached file is replaced, the speed is recorded and the report
         * type is 995; false means an existing file skips the task and the type is 996.
         */
        private boolean repeatDownload = false;

        public DownloadFromCDNTask(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public DownloadFromCDNTask(String downloadUrl, boolean repeatDownload) {
            this.downloadUrl = downloadUrl;
            this.repeatDownload = repeatDownload;
        }

        @Override
        public void run() {
            XinydUtils.logD("downloadFileForTestCDN url: " + this.downloadUrl);
            long requestTime = System.currentTimeMillis();
            String fileName = XinydUtils.md5(this.downloadUrl);
            File file = XinydFileUtils.getLocalFile(Constant.activity, null, "", fileName);
            // In auto-check mode an existing file ends the task with no download and no report.
            if (file.exists()) {
                if (repeatDownload) {
                    file.delete();
                } else {
                    return;
                }
            }
            InputStream input = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(this.downloadUrl);
                URLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                input = conn.getInputStream();
                output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    // The copy stops once five seconds have passed since the start, connect time
                    // included, so the measured file may be partial.
                    if (System.currentTimeMillis() - requestTime > 5000) {
                        break;
                    }
                    output.write(buffer, 0, length);
                }
                long endTime = System.currentTimeMillis();
                double downloadTime = 0;
                XinydUtils.logE("file length: " + file.length());

                XinydUtils.logE("startTime: " + requestTime);
                XinydUtils.logE("endTime: " + endTime);
                if (repeatDownload) {
                    // Kilobytes are truncated, so 2,048,000 bytes give 2000 KB; taken over 4.0
                    // seconds that is a speed of 500.00.
                    long fileKBLength = file.length() / 1024;
                    downloadTime = (endTime - requestTime) / 1000.0;
                    double speed = fileKBLength / downloadTime;
                    XinydUtils.logE("fileKBLength: " + fileKBLength);
                    XinydUtils.logE("downloadTime: " + downloadTime);
                    XinydUtils.logE("speed: " + speed);
                    JSONObject json = new JSONObject();
                    json.put("url", this.downloadUrl);
                    json.put("speed", String.format("%.2f", speed));
                    testSpeedResult.put(json);
                }

                long contentLength = file.length();
                // The reported length is the bytes actually written, which may be fewer than the
                // server's file after the time cutoff.
                uploadCNDMessage(this.downloadUrl, requestTime, endTime - requestTime, contentLength, this.repeatDownload?995:996);

            } catch (Exception e) {
                e.printStackTrace();
                // A failure is still reported, with zero time and length, and in speed tests it
                // records a speed of 0 so every URL appears in the result.
                uploadCNDMessage(this.downloadUrl, requestTime, 0L, 0L, this.repeatDownload?995:996);

                if (repeatDownload) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("url", this.downloadUrl);
                        json.put("speed", 0);
                        testSpeedResult.put(json);
                    } catch (Exception ex) {

                    }
                }
            } finally {
                XinydFileUtils.closeQuietly(input);
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * Builds one timing event for a download, with target_ip resolved from the URL's host, or
         * the raw URL when the host cannot be parsed.
         */
        private void uploadCNDMessage(String targetUrl, long start_time, long response_time, long content_length, int track_type) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dns_ip", getDnsFromIp());
                jsonObject.put("target_domain", targetUrl);
                jsonObject.put("content_length", content_length);
                jsonObject.put("response_time", response_time);
                jsonObject.put("start_time", start_time);
                URL url = null;
                try {
                    url = new URL(targetUrl);
                } catch (MalformedURLException e) {
                    try {
                        url = new URL("http://" + targetUrl);
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }
                }
                if (url != null) {
                    jsonObject.put("target_ip", Ping.getTargetIP(url.getHost()));
                } else {
                    jsonObject.put("target_ip", targetUrl);
                }
                // track_type is 995 for speed tests and 996 for auto checks; a failure to send is
                // only printed.
                BigDataTrack.logGameLoginEvent(jsonObject.toString(), track_type, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
