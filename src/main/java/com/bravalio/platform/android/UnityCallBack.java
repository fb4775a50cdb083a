/*
 * Turns SDK results into JSON strings and delivers them to Unity through
 * UnityPlayer.UnitySendMessage, always calling the BeCallFunc method on a receiver object. Every
 * payload carries an opCode that tells the Unity handler which result it is, usually with status
 * or errorCode fields and data for that call. Most methods go through unitySendMesage, which picks
 * the receiver from Constant.gameID. The three pay callbacks gated by isHCAndHM instead send
 * straight to XYDSDK. Nothing is returned: a JSON error is printed or written through SDKLog, and
 * that message is then not sent.
 */
package com.bravalio.platform.android;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityCallBack {
    /**
     * Sends only when XinydUtils.isHCAndHM() is true and isCallBack is set; otherwise the call
     * does nothing. It uses opCode 44 with type payFailed and passes errorCode and errorMsg
     * through unchanged. Because it calls UnitySendMessage with XYDSDK directly, the gameID
     * routing in unitySendMesage does not apply here.
     */
    public static void payFailed(boolean isCallBack ,String errorMsg, int errorCode){
        if(XinydUtils.isHCAndHM()){
            if(!isCallBack){
                return;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("opCode", 44);
                jsonObject.put("method", "payCallback");
                jsonObject.put("type", "payFailed");
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("errorMsg", errorMsg);

                XinydUtils.logD("UnityCallBack payFailed:" + jsonObject.toString());
                UnityPlayer.UnitySendMessage("XYDSDK","BeCallFunc", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same gating and opCode 44 as the failure overload, but the type is payCancel, errorCode is
     * fixed at 0 and there is no errorMsg.
     */
    public static void payCancel(boolean isCallBack){
        if(XinydUtils.isHCAndHM()){
            if(!isCallBack){
                return;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("opCode", 44);
                jsonObject.put("method", "payCallback");
                jsonObject.put("type", "payCancel");
                jsonObject.put("errorCode", 0);

                XinydUtils.logD("UnityCallBack payCancel:" + jsonObject.toString());
                UnityPlayer.UnitySendMessage("XYDSDK","BeCallFunc", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success counterpart of payCancel: type paySuccess and errorCode 0, sent directly to XYDSDK
     * under the same two conditions.
     */
    public static void paySuccess(boolean isCallBack){
        if(XinydUtils.isHCAndHM()){
            if(!isCallBack){
                return;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("opCode", 44);
                jsonObject.put("method", "payCallback");
                jsonObject.put("type", "paySuccess");
                jsonObject.put("errorCode", 0);

                XinydUtils.logD("UnityCallBack paySuccess:" + jsonObject.toString());
                UnityPlayer.UnitySendMessage("XYDSDK","BeCallFunc", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A separate failure path with opCode 53 that sends only when all three checks pass: gameID is
     * one of the listed IDs, isCallBack is true, and errorCode equals 3. For example, gameID 97
     * with errorCode 3 reaches SdkInterface through unitySendMesage, while gameID 127 with the
     * same code reaches XYDSDK. Any other errorCode, or gameID -1 before configuration, sends
     * nothing.
     */
    public static void payFailed(boolean isCallBack ,int errorCode){
        if(Constant.gameID != 127
                && Constant.gameID != 140
                && Constant.gameID != 97
                && Constant.gameID != 107
                && Constant.gameID != 141
                && Constant.gameID != 169) {
            return;
        }

        if(!isCallBack){
            return;
        }

        if(errorCode != 3){
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 53);
            jsonObject.put("method", "payCallback");
            jsonObject.put("type", "payFailed");
            jsonObject.put("errorCode", errorCode);

            XinydUtils.logD("UnityCallBack payFailed:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Central dispatcher for the opCode messages. Every gameID outside the five listed, including
     * the unset -1, goes to XYDSDK. msg must not be null, because toString() is called on it.
     */
    public static void unitySendMesage(String msg) {
        // 这些游戏的Unity端回调对象名为SdkInterface，其余为XYDSDK
        if(Constant.gameID == 93
                || Constant.gameID == 97
                || Constant.gameID == 107
                || Constant.gameID == 141
                || Constant.gameID == 169) {
            UnityPlayer.UnitySendMessage("SdkInterface", "BeCallFunc", msg.toString());
        }else{
            UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc", msg.toString());
        }
    }

    public static void shareLinkCallback(String tpCode, final int status){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 61);
            jsonObject.put("status", status);
            jsonObject.put("tpCode", tpCode);

            XinydUtils.logD("UnityCallBack shareLinkCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Reports opCode 68 with status 1 when data is non-null and 0 otherwise. Under org.json,
     * putting a null value removes the key, so the failure payload has no data field. errorMsg
     * must not be null: isEmpty() would then throw inside the try, the exception is logged through
     * SDKLog, and no message goes out. An empty errorMsg just leaves the errorMsg field out.
     */
    public static void checkDiscordUserInServerCallback(JSONObject data, String errorMsg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 68);
            if (data == null) {
                jsonObject.put("status", 0);
            } else {
                jsonObject.put("status", 1);
            }

            jsonObject.put("data", data);

            if(!errorMsg.isEmpty()){
                jsonObject.put("errorMsg", errorMsg);
            }
            XinydUtils.logD("UnityCallBack checkDiscordUserInServerCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Chooses success or failure from path alone. A null or empty path gives status 0 with
     * errorMsg and greaterMaxSize as 1 or 0, and width and height are dropped. Otherwise it sends
     * status 1 with the dimensions and path, and the error arguments are ignored.
     */
    public static void compressorImageFromAlbumCallback(int width, int height, String path, boolean greaterMaxSize, String errorMsg){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("opCode", 69);
            if(TextUtils.isEmpty(path)){
                jsonObject.put("status", 0);
                jsonObject.put("errorMsg", errorMsg);
                jsonObject.put("greaterMaxSize", greaterMaxSize ? 1 : 0);
            }else {
                jsonObject.put("status", 1);
                jsonObject.put("width", width);
                jsonObject.put("height", height);
                jsonObject.put("path", path);
            }
            XinydUtils.logD("UnityCallBack compressorImageFromAlbumCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Always reports status 1 under opCode 57. A null deepLinkValue removes the deep_link_value
     * key instead of sending null.
     */
    public static void deeplinkValueCallback(String deepLinkValue){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 57);
            jsonObject.put("status", 1);
            jsonObject.put("deep_link_value", deepLinkValue);

            XinydUtils.logD("UnityCallBack deeplinkValueCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * The opCode comes from the caller rather than being fixed here, so the Unity side tells this
     * result apart only by the value passed in.
     */
    public static void unbindUserEmail(int opCode, int errorCode, String errorMsg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", opCode);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);

            XinydUtils.logD("UnityCallBack unbindUserEmail:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the caller's opCode, error fields, email and unbanTime unchanged. A null email
     * drops the email key from the payload.
     */
    public static void bindUserEmail(int opCode, int errorCode, String errorMsg, String email, long unbanTime){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", opCode);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("email", email);
            jsonObject.put("unbanTime", unbanTime);

            XinydUtils.logD("UnityCallBack bindUserEmail:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as bindUserEmail, with an extra isCheck field passed through as given.
     */
    public static void queryUserEmail(int opCode, int errorCode, String errorMsg, String email, int isCheck, long unbanTime){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", opCode);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("isCheck", isCheck);
            jsonObject.put("email", email);
            jsonObject.put("unbanTime", unbanTime);

            XinydUtils.logD("UnityCallBack queryUserEmail:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * status decides the payload. A status of 0 sends errorMsg and drops uidList; any other value
     * sends uid_list and drops errorMsg. errorCode is included in both cases.
     */
    public static void getFbFriendsList(int opCode, int status, int errorCode, String errorMsg,
                                        JSONArray uidList){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("opCode", opCode);
            jsonObject.put("status", status);
            jsonObject.put("errorCode", errorCode);

            if(status == 0){
                jsonObject.put("errorMsg", errorMsg);
            }else{
                jsonObject.put("uid_list", uidList);
            }

            XinydUtils.logD("UnityCallBack getFbFriendsList:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void getFbMePicture(int opCode, int status, String url){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("opCode", opCode);
            jsonObject.put("status", status);
            jsonObject.put("url", url);

            XinydUtils.logD("UnityCallBack getFbMePicture:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void apmInitContext(int status){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 70);
            jsonObject.put("status", status);

            XinydUtils.logD("UnityCallBack apmInitContext:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void checkCpuTypeCallback(String cpuType){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 63);
            jsonObject.put("cpuType", cpuType);

            XinydUtils.logD("UnityCallBack checkCpuTypeCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void showMinorAuthenticationViewCallback(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 66);
            jsonObject.put("status", 1);

            XinydUtils.logD("UnityCallBack showMinorAuthenticationViewCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void showGMViewByMinorAuthenticationViewCallback(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 67);
            jsonObject.put("status", 1);

            XinydUtils.logD("UnityCallBack showGMViewByMinorAuthenticationViewCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }


    /**
     * This callback and checkPicAccess both take their opCode from the caller and send only opCode
     * and status.
     */
    public static void requestPicAccess(int opCode, int status){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", opCode);
            jsonObject.put("status", status);

            XinydUtils.logD("UnityCallBack requestPicAccess:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public static void checkPicAccess(int opCode, int status){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", opCode);
            jsonObject.put("status", status);

            XinydUtils.logD("UnityCallBack checkPicAccess:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * A null result marks failure and sends status 0 with errorMsg. Any non-null array, even an
     * empty one, sends status 1 with result.
     */
    public static void testSpeedFromUrlsCallback(JSONArray result, String errorMsg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 58);
            if(result == null){
                jsonObject.put("status", 0);
                jsonObject.put("errorMsg", errorMsg);
            }else {
                jsonObject.put("status", 1);
                jsonObject.put("result", result);
            }
            XinydUtils.logD("UnityCallBack testSpeedFromUrlsCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Here status comes from the caller instead of being derived. cdnUrl and errorMsg are each
     * added only when non-empty, so the payload can carry both, one or neither.
     */
    public static void recommendedCDNCallback(String cdnUrl, String errorMsg, int status){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 60);
            jsonObject.put("status", status);
            if(!TextUtils.isEmpty(cdnUrl)){
                jsonObject.put("cdnUrl", cdnUrl);
            }
            if(!TextUtils.isEmpty(errorMsg)){
                jsonObject.put("errorMsg", errorMsg);
            }
            XinydUtils.logD("UnityCallBack recommendedCDNCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }



    /**
     * Sends the four padding values under opCode 59 with no status field, exactly as passed in.
     */
    public static void getSafeAreaPaddingCallback(int left, int right, int top, int bottom){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opCode", 59);
            jsonObject.put("left", left);
            jsonObject.put("right", right);
            jsonObject.put("top", top);
            jsonObject.put("bottom", bottom);
            XinydUtils.logD("UnityCallBack getSafeAreaPaddingCallback:" + jsonObject.toString());
            unitySendMesage(jsonObject.toString());
        } catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }
}
