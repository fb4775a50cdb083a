/*
 * Assigns a device to an experiment group locally and calls the platform's experiment endpoints.
 * devideGroup turns the group list into ExperimentGroup objects and validates them. It hashes the
 * experiment key joined with the device id, maps the first eight hex characters to a bucket in
 * 0..BUCKET_SUM-1, and lets findTargetGroup walk the cumulative ratios to the group that owns that
 * bucket; any failure gives an empty string. The lookup and upload methods each run on a new
 * thread.
 */
package com.bravalio.platform.android.experiment;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydExperiment {

    /**
     * Caps the sum of the group ratios and is the modulus for the bucket id, so with 100 each
     * ratio reads as a percentage of devices; it is not final, so changing it affects both uses on
     * every later call.
     */
    public static int BUCKET_SUM = 100;//桶数量

    /**
     * The same key and device id always give the same group, and a different key reshuffles
     * devices. An empty string means no group: rejected input, a parse error or a bucket no group
     * covers.
     */
    public static String devideGroup(String devideId, String groupsStr,String key){//groupsStr 为 JSON 数组，每个对象包含 group_key 和 ratio，例如[{"group_key":"n","ratio":50},{"group_key":"s","ratio":50}]
        String group = "";
        SDKLog.writeTOFile("groups: " + groupsStr + ", key: " + key,"devideGroup", SDKLog.Level.INFO);
        try {
            JSONArray array = new JSONArray(groupsStr);
            ArrayList<ExperimentGroup> experimentGroups = new ArrayList<ExperimentGroup>();
            int ratioSum = 0;
            for (int i = 0; i < array.length(); i++) {//添加进对象并计算总值
                JSONObject json = array.getJSONObject(i);
                ExperimentGroup experimentGroup = new ExperimentGroup(json);
                // An entry with an empty key or no ratio is left out here, and the size check
                // below then rejects the whole list instead of splitting over the remaining
                // groups.
                if(!TextUtils.isEmpty(experimentGroup.getGroupKey()) && experimentGroup.getRatio() != -1) {
                    ratioSum += experimentGroup.getRatio();
                    experimentGroups.add(experimentGroup);
                }
            }
            // Ratios may total less than BUCKET_SUM; the buckets past the total then belong to no
            // group, e.g. ratios 50 and 30 leave buckets 80..99 with an empty result.
            if(ratioSum > BUCKET_SUM){
                SDKLog.writeTOFile("groups: " + groupsStr + ", key: " + key + ", ratio greater than 100","devideGroup", SDKLog.Level.INFO);
                return group;
            } else if(experimentGroups.size() != array.length()){
                SDKLog.writeTOFile("groups: " + groupsStr + ", key: " + key + ", groupkey is empty","devideGroup", SDKLog.Level.INFO);
                return group;
            } else if(TextUtils.isEmpty(Constant.deviceID)){
                SDKLog.writeTOFile("groups: " + groupsStr + ", key: " + key + ", deviceId is empty","devideGroup", SDKLog.Level.INFO);
                return group;
            }
            // The key comes first, so one device hashes differently for each experiment.
            String md5String = key + devideId;
            String lowerMD5 = md5AndlowerString(md5String);
            XinydUtils.logE("md5Lower: " + lowerMD5);
            String eightChar = lowerMD5.substring(0, 8);
            // Example: the prefix 0000012c gives 300, and 300 % 100 puts the device in bucket 0.
            long hashInt = hexToDecimal(eightChar);//取 md5 的前8个16进制字符，转换为10进制值
            XinydUtils.logE("eightChar: " + eightChar + ", hashInt: " + hashInt);
            long bucketId = hashInt%BUCKET_SUM;//对 BUCKET_SUM 取模获得bucket id
            if(bucketId < 0){
                bucketId = BUCKET_SUM + bucketId;
            }
            XinydUtils.logE("bucketId: " + bucketId);
            group = findTargetGroup((int)bucketId,experimentGroups);

            XinydUtils.logE("find target group: " + group);
        } catch (Exception e){
            SDKLog.writeTOFile("groups: " + groupsStr + ", key: " + key + ", e: " + e.getLocalizedMessage(),"devideGroup", SDKLog.Level.ERROR);
        }

        return group;
    }

    /**
     * Subtracts each ratio in list order and picks the first group that drives the remainder below
     * zero, so each group owns a run of buckets as long as its ratio. Example with n:50 and s:50:
     * bucket 49 becomes -1 at n, giving n; bucket 73 becomes 23, then -27 at s, giving s. A zero
     * ratio owns no bucket, and running out of groups returns empty.
     */
    private static String findTargetGroup(int bucketId, ArrayList<ExperimentGroup> experimentGroups){
        String group = "";
        for(ExperimentGroup experimentGroup:experimentGroups){
            bucketId -= experimentGroup.getRatio();
            if(bucketId < 0){
                group = experimentGroup.getGroupKey();
                break;
            }
        }

        return group;
    }

    /**
     * The listener is called from the worker thread, not the caller's. The device dimension sends
     * an empty player_id with the device creation time and country from Constant.
     */
    public static void getExperimentalGroupsByDeviceId(String scene, XinydInterface.onGetExperimentGroupListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<>();
                    params.put("player_id","");
                    params.put("app_version", Constant.appVersion);
                    params.put("device_create_time",Constant.deviceCreateTime);
                    params.put("scene",scene);
                    params.put("dimension","device_id");
                    params.put("device_create_country_code",Constant.deviceCreateCountryCode);
                    String response = XinydNetwork.makeRequest(Constant.platformURL, params, "experimental/get_groups");
                    JSONObject obj = new JSONObject(response);
                    int errorCode = obj.optInt("error_code", -1);
                    String errorMsg = obj.optString("error_msg", "");
                    // Only error_code 0 counts as success; a missing code defaults to -1 and goes
                    // to onFailed. On success the data array is null when the response has none.
                    if(errorCode == 0){
                        JSONArray jData_array = obj.optJSONArray("data");
                        listener.onSuccessed(jData_array,errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed(-1,e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Player dimension: sends the caller's player id, server id, creation time and country along
     * with the game id and the current user's uid and country; the response is handled as in the
     * device lookup.
     */
    public static void getExperimentalGroupsByPlayerId(String scene,String playerId, String serverId, String playerCreateTime,String playerCreateCountry, XinydInterface.onGetExperimentGroupListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<>();
                    params.put("game_id",String.valueOf(Constant.gameID));
                    params.put("player_id", playerId);
                    params.put("server_id", serverId);
                    params.put("create_time", playerCreateTime);
                    params.put("app_version", Constant.appVersion);
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("scene",scene);
                    params.put("dimension","player_id");
                    params.put("device_create_country_code",Constant.deviceCreateCountryCode);
                    params.put("user_create_country_code",Constant.currentUser.getUserCreateCountryCode());
                    params.put("player_create_country_code",playerCreateCountry);
                    String response = XinydNetwork.makeRequest(Constant.platformURL, params, "experimental/get_groups");
                    JSONObject obj = new JSONObject(response);
                    int errorCode = obj.optInt("error_code", -1);
                    String errorMsg = obj.optString("error_msg", "");
                    if(errorCode == 0){
                        JSONArray jData_array = obj.optJSONArray("data");
                        listener.onSuccessed(jData_array,errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed(-1,e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Uid dimension: sends an empty player_id with the current user's uid, creation time and
     * country; the response is handled as in the other two lookups.
     */
    public static void getExperimentalGroupsByUserId(String scene,XinydInterface.onGetExperimentGroupListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<>();
                    params.put("player_id", "");
                    params.put("app_version", Constant.appVersion);
                    params.put("user_create_time",Constant.currentUser.getUserCreateTime());
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("scene",scene);
                    params.put("dimension","uid");
                    params.put("device_create_country_code",Constant.deviceCreateCountryCode);
                    params.put("user_create_country_code",Constant.currentUser.getUserCreateCountryCode());
                    String response = XinydNetwork.makeRequest(Constant.platformURL, params, "experimental/get_groups");
                    JSONObject obj = new JSONObject(response);
                    int errorCode = obj.optInt("error_code", -1);
                    String errorMsg = obj.optString("error_msg", "");
                    if(errorCode == 0){
                        JSONArray jData_array =obj.optJSONArray("data");
                        listener.onSuccessed(jData_array,errorMsg);
                    } else {
                        listener.onFailed(errorCode, errorMsg);
                    }
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed(-1,e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Reads exactly the first eight characters as a hex number, the first one weighing 16^7, so
     * the result stays within 0..4294967295 and fits in a long. A character that is not a hex
     * digit counts as zero instead of failing.
     */
    private static long hexToDecimal(String hexString) {
        long decimal = 0;
        int length = 8;
        for (int i = 0; i < length; i++) {
            int digit = Character.digit(hexString.charAt(i), 16);//截取第i位
            if (digit != -1) {
                int power = (length - 1) - i;//以前缀8位来计算出16进制转10进制
                // Math.pow yields a double, and the compound assignment casts the sum back to
                // long.
                decimal += digit * Math.pow(16, power);
            }
        }
        return decimal;
    }

    private static String md5AndlowerString(String md5String){
        String md5 = XinydUtils.md5(md5String);
        String lowerString = md5.toLowerCase();
        return lowerString;
    }

    /**
     * Fire-and-forget: the server result is only logged and exceptions are only written to the SDK
     * log, so the caller never learns whether the upload succeeded.
     */
    public static void uploadTargetExperimentalLog(String expId, String playerId, String eventName,String eventValue,String trackingGroup){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> params = new HashMap<>();
                    params.put("player_id", playerId);
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("exp_id", expId);
                    // The event id comes from BigDataTrack's experiment request counter, and
                    // front_timestamp is its calibrated local time as a string.
                    params.put("event_id",BigDataTrack.generateEventId(BigDataTrack.getAnIncreaseExperimentReqId(),0));
                    params.put("event_name", eventName);
                    params.put("event_value", eventValue);
                    params.put("tracking_group",trackingGroup);
                    params.put("front_timestamp", String.valueOf(BigDataTrack.calibrateLocalTime()));
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(params,"experimental/upload_target_log");
                    XinydUtils.logD(result.toString());
                } catch (Exception e){
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }


}
