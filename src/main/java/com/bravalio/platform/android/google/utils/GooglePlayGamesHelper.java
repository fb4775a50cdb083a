/*
 * Logs a player in through Google Play Games Services and exchanges the result for a platform
 * access token. When Constant.gameID is 127, each public method hands off to
 * GooglePlayGamesHelperNew instead. initGamsSDK must run first to initialize the SDK and create
 * the sign-in client. login then either falls back to a browser login or checks for an existing
 * authentication, prompting sign-in if there is none. After authentication, the chain runs
 * requestServerSideAccess, then getCurrentPlayer, then a background platform request for the
 * access token. Each step's failure is reported to the server with reportTPLoginError and sent to
 * the listener.
 */
package com.bravalio.platform.android.google.utils;

import com.google.android.gms.tasks.OnCompleteListener;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GooglePlayGamesHelper {
    /**
     * Created by initGamsSDK and tied to Constant.activity, so that activity must exist at init.
     */
    private static GamesSignInClient gamesSignInClient;
    /**
     * Set by login and read by the shared completion listener and by several failure branches in
     * the token chain.
     */
    private static XinydInterface.onThirdPartyLoginListener globalListener;

    /**
     * Remains false if anything in initGamsSDK throws, and login then fails with "PlayGamesSdk
     * Init Failed".
     */
    private static boolean initSuccess = false;

    public static void initGamsSDK(Context context) {
        if(Constant.gameID == 127) {
            GooglePlayGamesHelperNew.initSignInClient(Constant.activity);
            return;
        }

        try {
            // Checks that the Play Games library is on the classpath first. A missing class throws
            // ClassNotFoundException, which is caught, so initSuccess stays false.
            Class.forName("com.google.android.gms.games.PlayGamesSdk");
            PlayGamesSdk.initialize(context.getApplicationContext());
            gamesSignInClient = PlayGames.getGamesSignInClient(Constant.activity);
            initSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect unless the game ID is 127.
     */
    public static void savePgsId() {
        if (Constant.gameID != 127) {
            return;
        }

        GooglePlayGamesHelperNew.savePgsId();
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        if(Constant.gameID == 127) {
            GooglePlayGamesHelperNew.login(listener);
            return;
        }

        try {
            globalListener = listener;
            // Relies on GoogleLoginHelperNew's check, which uses the context saved by that class's
            // initGoogleSignIn.
            boolean isCanUseService = GoogleLoginHelperNew.checkGoogleService();
            if (!isCanUseService) {
                // Without full Play services, the login goes through the browser under the "gpg"
                // code.
                XinydThirdPartyUtils.tpLoginInBrowser("gpg", listener);
            } else {
                if (!initSuccess) {
                    globalListener.onFailed(-1, "PlayGamesSdk Init Failed");
                    return;
                }
                // Checks the current authentication state first, so already-signed-in players skip
                // the sign-in prompt.
                gamesSignInClient.isAuthenticated().addOnCompleteListener(onCompleteListener);
            }
        } catch (Exception e) {
            // Any exception during login is reported, written to the file log, and returned as
            // failure -1.
            XinydNetwork.reportTPLoginError("Login failed, login exception" + e.getMessage(), "login_gpg");
            SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
            listener.onFailed(-1,"Login exception" + e.getMessage());
        }
    }

    /**
     * A single shared instance serves every login and reads globalListener when the task
     * completes.
     */
    private final static OnCompleteListener onCompleteListener = new OnCompleteListener() {
        @Override
        public void onComplete(Task task) {
            try {
                if (task.isCanceled()) { // !完全取消
                    globalListener.onCanceled();
                    return;
                }

                // A failed check is handled like "not authenticated" and leads to the interactive
                // signIn below.
                if (task.isSuccessful() && ((AuthenticationResult) task.getResult()).isAuthenticated()) {
                    requestTokenAndLogin(globalListener);
                } else {
                    // After signIn, a cancelled task, or a successful one that is still not
                    // authenticated, is reported as cancellation. Only a failed task counts as a
                    // failure.
                    gamesSignInClient.signIn()
                            .addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(Task task) {
                                    if (task.isCanceled()) {
                                        globalListener.onCanceled();
                                    } else if (task.isSuccessful()) {
                                        boolean isAuthenticated = ((AuthenticationResult) task.getResult()).isAuthenticated();
                                        if (isAuthenticated) {
                                            requestTokenAndLogin(globalListener);
                                        } else {
                                            globalListener.onCanceled();
                                        }
                                    } else {
                                        XinydNetwork.reportTPLoginError("Login failed, GamesSignInClient signIn failed", "login_gpg");
                                        globalListener.onFailed(-1, "Login failed, signIn failed.");
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                XinydNetwork.reportTPLoginError("login failed,OnCompleteListener login exception" + e.getMessage(), "login_gpg");
                SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                globalListener.onFailed(-1, "Login exception" + e.getMessage());
            }
        }
    };

    private static void getPlayerInfo(String serverAuthToken, XinydInterface.onThirdPartyLoginListener listener) {
        PlayersClient playersClient = PlayGames.getPlayersClient(Constant.activity);
        Task task = playersClient.getCurrentPlayer();
        // The listener is scoped to Constant.activity, so Play services removes it if that
        // activity stops before the player is loaded.
        task.addOnCompleteListener(Constant.activity, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    Player player = (Player) task.getResult();
                    // !成功返回
                    requestServerToken(serverAuthToken, player, listener);
                } else {
                    // !失败
                    XinydNetwork.reportTPLoginError("Login failed, GamesSignInClient getPlayerInfo failed", "login_gpg");
                    // The success branch passes the listener it was given, while this failure
                    // branch reports to globalListener.
                    globalListener.onFailed(-1, "getPlayer failed.");
                }
            }
        });
    }

    private static void requestTokenAndLogin(XinydInterface.onThirdPartyLoginListener listener) {
        // The platform client ID is required for server-side access, so its absence ends the login
        // before any Play Games call.
        if (TextUtils.isEmpty(Constant.googleClientID)) {
            XinydNetwork.reportTPLoginError("Login failed, ggClientId is empty", "login_gpg");
            globalListener.onFailed(-1, "Login failed, ggClientId is empty");
            return;
        }
        // Passing false means a refresh token is not forced.
        gamesSignInClient.requestServerSideAccess(Constant.googleClientID, false)
                .addOnCompleteListener(Constant.activity, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            // On success, the result is the server auth code that is later
                            // exchanged for the access token.
                            String serverAuthToken = (String) task.getResult();
                            // !成功返回
                            getPlayerInfo(serverAuthToken, listener);
                        } else {
                            // !失败
                            XinydNetwork.reportTPLoginError("Login failed, requestSeverSideAccess failed", "login_gpg");
                            globalListener.onFailed(-1, "Login failed, requestSeverSideAccess failed.");
                        }
                    }
                });
    }

    private static void requestServerToken(final String serverAuthToken, final Player player, final XinydInterface.onThirdPartyLoginListener listener) {
        // The platform request blocks, so it runs on a new thread, and the listener is called from
        // there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("auth_code", serverAuthToken);
                    map.put("tp_code", "gpg");
                    map.put("tp_user_id", player.getPlayerId());

                    // Sends the server auth code, the "gpg" code and the player ID to the platform
                    // to get a third-party access token.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, map, "get_third_token_by_code");

                    JSONObject jsonObject = new JSONObject(result);
                    // A response without error_code is read as -1 and takes the failure branch.
                    // For example, {"error_code":0,"data":{"access_token":"abc"}} succeeds with
                    // the player's ID and name, token "abc" and an empty email.
                    int error_code = jsonObject.optInt("error_code", -1);
                    XinydUtils.logE("get_third_token_by_code error_code: " + error_code);
                    if(error_code == 0) {
                        // If data is absent, the resulting exception is caught below and reported
                        // as failure -1.
                        JSONObject data = jsonObject.optJSONObject("data");
                        String accessToken = data.optString("access_token", "");
                        if(!TextUtils.isEmpty(accessToken)) {
                            XinydUtils.logE("gpg login player id: " + player.getPlayerId() + ", playerName: " + player.getDisplayName());

                            HashMap<String, String> params = XinydThirdPartyUtils.getParams(
                                    player.getPlayerId(), player.getDisplayName(), accessToken, "");
                            listener.onSuccessed(params);
                        } else {
                            XinydNetwork.reportTPLoginError("Login failed, accessToken is empty", "login_gpg");
                            listener.onFailed(-1, "Login accessToken is empty");
                        }
                    } else {
                        // The server's own error code is passed to the listener together with the
                        // errorMsg text.
                        String msg = jsonObject.optString("errorMsg", "");
                        XinydNetwork.reportTPLoginError("Login failed, request accessToken error, errorMsg:" + msg, "login_gpg");
                        listener.onFailed(error_code, msg);
                    }
                } catch (Exception e) {
                    // Any exception, including invalid JSON, is written to the file log, reported,
                    // and returned as failure -1.
                    SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
                    XinydNetwork.reportTPLoginError("Login failed. Login exception" + e.getMessage(), "login_gpg");
                    listener.onFailed(-1, "Login failed. Login exception" + e.getMessage());
                }
            }
        }).start();
    }
}
