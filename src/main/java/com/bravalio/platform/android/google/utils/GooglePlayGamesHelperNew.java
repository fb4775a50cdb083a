/*
 * Wraps Play Games Services sign-in so the SDK can choose between auto login, a server-chosen
 * popup, or a Play Games login exchanged for a platform access token. initGamsSDK must run first
 * and set initSuccess. initSignInClient then checks silent authentication and, on success, stores
 * the signed-in Player in curPlayer, which checkGpgPopup, login and savePgsId all read.
 * checkGpgPopup compares curPlayer's id with the id saved by savePgsId and asks the server through
 * check only when the two differ or no id is saved. login requests a server auth code and hands it
 * to requestServerToken, which exchanges it for an access token on a background thread.
 */
package com.bravalio.platform.android.google.utils;

import com.google.android.gms.tasks.OnCompleteListener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlayGamesHelperNew {

    /**
     * Set by initSignInClient and reused by login to request server-side access. login reaches it
     * only once curPlayer is set, and that happens only in a callback registered on this client.
     */
    private static GamesSignInClient gamesSignInClient;
    /**
     * Written from the Play Games completion callback and read from worker threads started by
     * checkGpgPopup and requestServerToken, hence volatile. Null means no signed-in player is
     * known yet.
     */
    private static volatile Player curPlayer;
    /**
     * True only after PlayGamesSdk.initialize returned without throwing. Each of the other public
     * methods checks it before using Play Games APIs.
     */
    private static boolean initSuccess = false;
    /**
     * Taken in initSignInClient so that the player callback can log how long sign-in took.
     */
    private static long startTime;
    /**
     * Tag for the Log calls in this class.
     */
    private static String xydSDK = "xydSDK";

    /**
     * Runs synchronously on the caller's thread, which is checkGpgPopup's worker, and posts the
     * server type and Play Games id to check_gpg_popup. A non-empty pop_type other than no_pop is
     * passed on, with gpg_info extended by the current player's nickname and id. Otherwise the
     * listener gets no_pop with gpg_login. Any exception thrown along the way, including from the
     * request, ends in onFailed(-1, message).
     */
    private static void check(final String serverType, final String pgsId, final XinydInterface.onCheckGpgListener onCheckGpgListener) {
        try {
            Map<String,String> param = new HashMap<>();
            param.put("server_type",serverType);
            param.put("pgs_id",pgsId);
            CommonResult commonResult = XinydNetwork.makeApiRequestCurrThread(param, "check_gpg_popup");
            XinydUtils.logD(commonResult.toString());
            JSONObject data = commonResult.getData();
            String popType = data.optString("pop_type");
            JSONObject gpgInfo = data.optJSONObject("gpg_info");
            JSONObject lastUserByDevice = data.optJSONObject("last_user_by_device");
            if (!TextUtils.isEmpty(popType) && !popType.equals("no_pop")){
                gpgInfo.put("tp_nickname",curPlayer.getDisplayName());
                gpgInfo.put("tp_user_id",curPlayer.getPlayerId());
                onCheckGpgListener.onSuccessed(popType,"",gpgInfo,lastUserByDevice);
            }else{
                onCheckGpgListener.onSuccessed("no_pop","gpg_login",gpgInfo,lastUserByDevice);
            }
        }catch (Exception ex){
            SDKLog.writeExceptionLog(ex);
            onCheckGpgListener.onFailed(-1,ex.getLocalizedMessage());
        }
    }

    /**
     * Decides on a new thread whether a popup is needed, and answers through onSuccessed unless
     * check fails. Without initialization, or without a player, it reports auto_login with null
     * data. When the saved local_pgs_id matches the current player it also reports auto_login. An
     * empty saved id, or one that differs, goes to the server through check.
     */
    public static void checkGpgPopup(final String serverType, final XinydInterface.onCheckGpgListener onCheckGpgListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!initSuccess){
                    XinydUtils.logD("GooglePlayGamesHelper checkGpgPopup init false");
                    onCheckGpgListener.onSuccessed("no_pop","auto_login",null,null);
                    return;
                }
                // Only the CHECK server type waits for initSignInClient's asynchronous callback:
                // up to 20 polls of 500 ms, about 10 seconds, before giving up. Other types use
                // whatever curPlayer holds at this moment.
                if (serverType.equals("CHECK")){
                    int count = 0;
                    while (curPlayer == null && count<20) {
                        count++;
                        try {
                            Thread.sleep(500);
                            XinydUtils.logD("GooglePlayGamesHelper checkGpgPopup curPlayer is null, wait. num: "+count);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (curPlayer == null){
                    XinydUtils.logD("curPlayer is null, auto login");
                    onCheckGpgListener.onSuccessed("no_pop","auto_login",null,null);
                }else{
                    // Id written by savePgsId.
                    String localId = XinydSharedPreferencesUtils.getStringValue("local_pgs_id");
                    if (!TextUtils.isEmpty(localId)){
                        if (localId.equals(curPlayer.getPlayerId())){
                            XinydUtils.logD("local pgs id equals cur player psg id, start auto login");
                            onCheckGpgListener.onSuccessed("no_pop","auto_login",null,null);
                        }else{
                            check(serverType,curPlayer.getPlayerId(),onCheckGpgListener);
                        }
                    }else{
                        check(serverType,curPlayer.getPlayerId(),onCheckGpgListener);
                    }
                }
            }
        }).start();
    }

    /**
     * Class.forName throws when the Play Games SDK class cannot be loaded. Any exception from it
     * or from initialize is caught and logged, leaving initSuccess false so that the other methods
     * skip Play Games.
     */
    public static void initGamsSDK(Context context){
        try{
            Log.d(xydSDK, "GooglePlayGamesHelper initGamsSDK success");
            Class.forName("com.google.android.gms.games.PlayGamesSdk");
            PlayGamesSdk.initialize(context);
            initSuccess = true;
        }catch (Exception e){
            Log.d(xydSDK, "GooglePlayGamesHelper initGamsSDK failed " + e.getMessage());
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Starts silent authentication and returns at once. curPlayer is filled later in the task's
     * completion callback, which is why checkGpgPopup may poll for it. A cancelled task, an
     * unauthenticated result or a failed player lookup only logs and leaves curPlayer as it was.
     * Without a successful initGamsSDK it returns before creating the client.
     */
    public static void initSignInClient(final Activity activity){
        startTime = System.currentTimeMillis();
        Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient ： " + startTime);
        if (!initSuccess){
            Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient initSuccess false");
            return;
        }
        // Create the client and store it in the class field.
        gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        // Attempt to silently authenticate.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                try {
                    if (task.isCanceled()){
                        Log.d(xydSDK, "GooglePlayGamesHelper isAuthenticated isCanceled");
                        return;
                    }
                    // getResult is called only after isSuccessful, since it throws on a failed
                    // task.
                    boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                    if (isAuthenticated) {
                        Log.d(xydSDK, "GooglePlayGamesHelper isAuthenticated");
                        PlayGames.getPlayersClient(activity).getCurrentPlayer()
                                .addOnCompleteListener(new OnCompleteListener<Player>() {
                                    @Override
                                    public void onComplete(Task<Player> task) {
                                        boolean isPlayerSignedIn = task.isSuccessful();
                                        if (isPlayerSignedIn){
                                            // Cost is measured from initSignInClient's start: with
                                            // startTime 1000 and this callback at 1800, the log
                                            // shows 800 ms.
                                            curPlayer = task.getResult();
                                            long time = System.currentTimeMillis();
                                            Log.d(xydSDK, "GooglePlayGamesHelper getPlayerSuccess ： " + time
                                                    + "，cost time： " + (time - startTime));
                                        }else{
                                            Log.d(xydSDK, "GooglePlayGamesHelper getPlayersClient is failed");
                                        }
                                    }
                                });
                    }else{
                        Log.d(xydSDK, "GooglePlayGamesHelper Authenticated is false");
                    }
                }catch (Exception ex){
                    Log.d(xydSDK, "GooglePlayGamesHelper Authenticated is failed: " + ex.getMessage());
                }
            }
        });
        Log.d(xydSDK, "GooglePlayGamesHelper initSignInClient finish");
    }

    /**
     * Fails at once with -1 when Play Games is not initialized or no player is signed in.
     * Otherwise it asks for a server auth code for Constant.googleClientID without forcing a
     * refresh token, and the result arrives in a callback tied to Constant.activity. On success
     * the code and the current player go to requestServerToken. On failure the error is reported
     * to the server and to the listener.
     */
    public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener){
        try{
            if (!initSuccess || curPlayer == null){
                onThirdPartyLoginListener.onFailed(-1, "Play Game Service Player is null");
                return;
            }
            Task<String> serverAuthCodeTask = gamesSignInClient.requestServerSideAccess(Constant.googleClientID, false);
            serverAuthCodeTask.addOnCompleteListener(Constant.activity, task -> {
                boolean isSuccess = task.isSuccessful();
                if (isSuccess) {
                    String authToken = task.getResult();
                    // curPlayer is read when the code arrives, not when login was called.
                    requestServerToken(authToken, curPlayer, onThirdPartyLoginListener);
                }else{
                    XinydNetwork.reportTPLoginError("Login failed, requestSeverSideAccess failed", "login_gpg");
                    onThirdPartyLoginListener.onFailed(-1, "Login failed, requestSeverSideAccess failed");
                }
            });
        }catch (Exception e){
            XinydNetwork.reportTPLoginError("Login failed, login exception" + e.getMessage(), "login_gpg");
            SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
            onThirdPartyLoginListener.onFailed(-1, "Login exception" + e.getMessage());
        }
    }

    /**
     * Exchanges the auth code for a platform access token on a new thread, because makeRequest
     * returns the response synchronously; the listener is therefore called on that worker thread.
     * error_code defaults to -1 when absent, so a reply without it counts as a failure. Code 0
     * with a non-empty data.access_token builds the third-party params from the player's id and
     * display name and calls onSuccessed. Every other outcome reports the error and calls
     * onFailed.
     */
    private static void requestServerToken(String authCode, Player player, XinydInterface.onThirdPartyLoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String,String> param = new HashMap<>();
                    param.put("auth_code",authCode);
                    param.put("tp_code","gpg");
                    param.put("tp_user_id",player.getPlayerId());
                    String response = XinydNetwork.makeRequest(Constant.platformURL, param, "get_third_token_by_code");
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    // The response carries the access token, so only the error code is logged.
                    XinydUtils.logE("get_third_token_by_code error_code: " + errorCode);
                    if (errorCode == 0){
                        // A 0 code with no data object throws here and is handled by the catch as
                        // a login exception.
                        String accessToken = jsonObject.optJSONObject("data").optString("access_token","");
                        if (!TextUtils.isEmpty(accessToken)){
                            XinydUtils.logE("gpg login player id: "+player.getPlayerId()+", playerName: "+player.getDisplayName());
                            final HashMap<String, String> params = XinydThirdPartyUtils.getParams(player.getPlayerId(), player.getDisplayName(), accessToken, "");
                            listener.onSuccessed(params);
                        }else{
                            XinydNetwork.reportTPLoginError("Login failed, accessToken is empty", "login_gpg");
                            listener.onFailed(-1, "Login accessToken is empty");
                        }
                    }else{
                        // The server's own error code is passed through unchanged, unlike the -1
                        // used for local failures.
                        String message = jsonObject.optString("errorMsg","");
                        XinydNetwork.reportTPLoginError("Login failed, request accessToken error, errorMsg:" + message, "login_gpg");
                        listener.onFailed(errorCode, message);
                    }
                }catch (Exception ex){
                    SDKLog.writeTOFileLog(ex, "SDK_LOGIN_LOG");
                    XinydNetwork.reportTPLoginError("Login failed. Login exception" + ex.getMessage(), "login_gpg");
                    listener.onFailed(-1, "Login failed. Login exception" + ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Persists the current player's id as local_pgs_id, the value checkGpgPopup compares against
     * to skip the server check. Does nothing before initialization or while no player is known.
     */
    public static void savePgsId(){
        if (!initSuccess) return;
        if (curPlayer != null){
            XinydSharedPreferencesUtils.saveStringValue("local_pgs_id", curPlayer.getPlayerId());
        }
    }
}
