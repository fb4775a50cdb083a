/*
 * Holds inviter information from install attribution until the game asks for it.
 * sendInviterInfoToGame adds install flags to the incoming JSON, stores it as old-player or
 * new-player info, and pushes it to the listener the game registered through getInviterInfo; if no
 * listener exists yet, getInviterInfo later hands out the pending value. New-player info is
 * persisted through XinydFileUtils and replaced by the marker "1" once delivered, so it reaches
 * the game only once across launches. Old-player info is kept and resent on each request.
 */
package com.bravalio.platform.android.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;

import org.json.JSONObject;

public class XinydAFUtils {
    private static String newPlayerInfo = "";//new player inviter info
    private static String oldPlayerInfo = "";//old player inviter info
    /**
     * Kept so info that arrives after the game's request is still pushed; each getInviterInfo call
     * replaces it.
     */
    private static XinydInterface.onGetInviterInfoListener mOnGetInviterInfoListener;

    /**
     * get inviter info
     */
    public static void getInviterInfo(XinydInterface.onGetInviterInfoListener onGetInviterInfoListener) {
        if (onGetInviterInfoListener == null) {
            return;
        }
        mOnGetInviterInfoListener = onGetInviterInfoListener;

        XinydUtils.logE("new --> " + newPlayerInfo);
        XinydUtils.logE("old --> " + oldPlayerInfo);

        // New-player info wins over old-player info; it is marked used and cleared from memory
        // before the callback so it is handed out only once.
        if (!TextUtils.isEmpty(newPlayerInfo)) {
            //new player inviter info
            XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue("1");//标记已经使用过邀请人信息

            String info = newPlayerInfo;
            newPlayerInfo = "";
            onGetInviterInfoListener.onSuccessed(info);
        } else if (!TextUtils.isEmpty(oldPlayerInfo)) {
            //old player inviter info
            onGetInviterInfoListener.onSuccessed(oldPlayerInfo);
        }
    }

    /**
     * send inviter info to game
     */
    public static void sendInviterInfoToGame(String info, boolean isOldPlayer) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // Processing waits for the game package info load; a call made while that is neither
        // finished nor in progress is dropped.
        if (XinydConfig.isGetGamePackageInfoFinished) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                // Flags are stored as the strings "1" or "0".
                jsonObject.put("is_new_install", Constant.isNewInstall ? "1" : "0");
                jsonObject.put("is_return_install", Constant.isReturnInstall ? "1" : "0");

                //old player
                if (isOldPlayer) {
                    oldPlayerInfo = jsonObject.toString();
                    XinydUtils.recordFrontLog(oldPlayerInfo);
                    if (mOnGetInviterInfoListener != null) {
                        mOnGetInviterInfoListener.onSuccessed(oldPlayerInfo);
                    }

                    return;
                }

                //new player
                //has new player inviter info
                newPlayerInfo = XinydFileUtils.getAppsFlyerDeeplinkValue();
                if (TextUtils.isEmpty(newPlayerInfo)) {
                    newPlayerInfo = jsonObject.toString();
                    XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue(newPlayerInfo);
                } else if (newPlayerInfo.equals("1")) {
                    newPlayerInfo = "";
                    return;
                }

                if (!TextUtils.isEmpty(newPlayerInfo)) {
                    XinydUtils.recordFrontLog(newPlayerInfo);

                    //if game requested, call back
                    if (mOnGetInviterInfoListener != null) {
                        // Marked used before the callback so a crash or relaunch cannot deliver
                        // the same new-player info again.
                        XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue("1");//标记已经使用过邀请人信息
                        String playerInfo = newPlayerInfo;
                        newPlayerInfo = "";
                        mOnGetInviterInfoListener.onSuccessed(playerInfo);
                    }
                }
            } catch (Exception e) {
                // Info that is not valid JSON is only logged and never delivered.
                String log = "info json Exception: " + info;
                XinydUtils.recordFrontLog(log);
            }
        } else if (XinydConfig.isGetGamePackageInfoing) {
            Thread thread = new Thread() {
                public void run() {

                    int requestCount = 0;
                    // Polls once a second and stops when loading finishes or after 61 sleeps, e.g.
                    // finishing during the fifth sleep exits with requestCount 5.
                    do {
                        try {
                            sleep(1000);
                            requestCount++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!XinydConfig.isGetGamePackageInfoFinished && requestCount <= 60);

                    // Retries only when loading is no longer in progress or the limit was passed;
                    // the retry runs only if loading finished, otherwise the info is logged as
                    // undelivered.
                    if (!XinydConfig.isGetGamePackageInfoing || requestCount > 60) {
                        if (XinydConfig.isGetGamePackageInfoFinished) {
                            sendInviterInfoToGame(info, isOldPlayer);
                        } else {
                            String log = "get game package info failed, inviter info: " + info;
                            XinydUtils.recordFrontLog(log);
                        }
                    }
                }
            };
            thread.start();
        }
    }
}
