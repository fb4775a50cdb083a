/*
 * Wraps the Facebook SDK for login, link, photo and video sharing, friend lists, the user's
 * picture and install-referrer reporting, and hands results back through listener interfaces kept
 * in static fields. initFacebookSDK has to run first: it creates the CallbackManager that the
 * login callback and the lazily built ShareDialog both register on, and onActivityResult must
 * forward activity results to it for those callbacks to fire. Login and friend fetches end in
 * Graph requests whose results, together with the user's token, go to the platform server on
 * background threads. Share calls store a share type in static fields that the dialog's success
 * callback reads and then clears. Install measurement is a pair of calls:
 * getFacebookInstallMeasurementData reads referrer data on a worker thread, and
 * sendFacebookInstallMeasurementData joins that thread before uploading.
 */
package com.bravalio.platform.android.facebook;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydShareUtils;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.SystemInfoUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static, so each listener field holds only the most recent caller's listener, and a
 * new call replaces whatever an earlier, still pending call stored.
 */
public class FacebookHelper {

    /**
     * Assigned only by login and never set back to null in this class, so once login has run,
     * handleLoginResult always takes the profile path rather than the friends path.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    /**
     * Shared by every share overload and by the ShareDialog callback, so the dialog result goes to
     * whichever share call ran last.
     */
    private static XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener;
    /**
     * Set by getFbFriendsList and set back to null after each outcome is reported (success,
     * failure, no bind, token failure), so a later stray callback finds it null and reports
     * nothing.
     */
    private static XinydInterface.onGetFacebookFriendsListener mOnGetFacebookFriendsListener;

    /**
     * Share category and subcategory handed to XinydShareUtils.recordShareData when a share
     * succeeds; that success path resets both to empty strings.
     */
    private static String mType = "";
    private static String mSubType = "";
    /**
     * Set by the long share overload when it gets a non-empty playerId.
     */
    private static String mPlayerId = "";

    /**
     * Created once by initFacebookSDK; while it is null, onActivityResult drops results and
     * initFacebookSDK will try again.
     */
    private static CallbackManager mCallbackManager;

    /**
     * Built on first use by initShareDialog and then reused, so its result callback is registered
     * only once.
     */
    private static com.facebook.share.widget.ShareDialog mShareDialog;

    /**
     * Result code of the last install-referrer lookup: -1 before a result or after an exception, 0
     * when a row was read, 1 when neither provider exists, 2 for a null cursor, 3 for an empty
     * cursor.
     */
    private static int fbInstallStatus = -1;
    /**
     * Holds the referrer row as JSON; stays null unless the lookup found a row.
     */
    private static JSONObject fbInstallMeasurementJson;
    /**
     * Kept so sendFacebookInstallMeasurementData can join the lookup before it reads
     * fbInstallStatus and fbInstallMeasurementJson.
     */
    private static Thread getfbInstallThread;

    /**
     * SharedPreferences key; the value 1 is stored after a successful upload, and later lookups
     * and sends then stop early.
     */
    private static final String LAST_SEND_FB_INSTALL_STATUS = "LAST_SEND_FB_INSTALL_STATUS";
    /**
     * In-memory copy of the stored flag, loaded by the lookup thread;
     * sendFacebookInstallMeasurementData checks it on the calling thread before it joins that
     * lookup, so the check sees the stored value only if the lookup has already loaded it.
     */
    private static int lastSendFbInstallReferrerStatus;



    /**
     * Starts a login whose result comes later, either through the LoginManager callback registered
     * in initFacebookSDK once onActivityResult forwards the dialog result, or at once through
     * handleProfile when a current token is present.
     */
    public static void login(XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener) {
        logout();
        // logout() runs before the listener is stored. If getCurrentAccessToken() still returns a token, no
        // dialog is shown and that token's profile is fetched directly.
        FacebookHelper.mOnThirdPartyLoginListener = mOnThirdPartyLoginListener;

        com.facebook.AccessToken loginAccessToken = com.facebook.AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = loginAccessToken != null;
        if (!isLoggedIn) {
            // Game ID 138 asks for the friends and gaming scopes as well; every other game asks
            // only for public_profile and email, so its tokens lack the user_friends permission
            // that refreshFBToken checks for.
            if (Constant.gameID == 138) {
                LoginManager.getInstance().logInWithReadPermissions(
                        Constant.activity,
                        Arrays.asList("public_profile", "email", "user_friends", "gaming_profile", "gaming_user_picture"));
            } else {
                LoginManager.getInstance().logInWithReadPermissions(
                        Constant.activity,
                        Arrays.asList("public_profile", "email"));
            }
        } else {
            handleProfile(loginAccessToken);
        }
    }

    /**
     * Calls logOut only when the SDK holds a current token; with no token it does nothing.
     */
    private static void logout() {
        com.facebook.AccessToken loginAccessToken = com.facebook.AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = loginAccessToken != null;
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Returns true as soon as a dialog exists, otherwise builds one and registers its callback. It
     * returns false if either step throws; IllegalAccessError is an Error rather than an
     * Exception, so it is listed separately to be caught as well. Callers report onFailed on
     * false.
     */
    private static boolean initShareDialog() {
        if (mShareDialog != null) {
            return true;
        } else {
            try {
                mShareDialog = new com.facebook.share.widget.ShareDialog(Constant.activity);

                // The callback hangs off mCallbackManager, so it only runs when onActivityResult
                // passes the share activity's result through.
                mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result) {
                        // Only success clears the type fields; after a cancel or error they keep
                        // their values, and a later share that leaves them unset records those old
                        // values.
                        XinydShareUtils.recordShareData("fb", mType, mSubType);
                        mType = "";
                        mSubType = "";

                        if (mOnThirdPartyShareListener != null) {
                            mOnThirdPartyShareListener.onSuccessed();
                        }
                    }

                    @Override
                    public void onCancel() {
                        XinydUtils.logE("fb share cancel");
                        if (mOnThirdPartyShareListener != null) {
                            mOnThirdPartyShareListener.onCanceled();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        XinydUtils.logE("fb share FacebookException: " + error.getMessage());
                        if (mOnThirdPartyShareListener != null) {
                            mOnThirdPartyShareListener.onFailed();
                        }
                    }
                });

                return true;
            } catch (IllegalAccessError | Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Runs only while mCallbackManager is null. If sdkInitialize throws, mCallbackManager stays
     * null and the next call tries again; any exception is written to the SDK_LOGIN_LOG file
     * instead of being thrown.
     */
    public static void initFacebookSDK() {
        if (mCallbackManager == null) {
            try {
                com.facebook.FacebookSdk.sdkInitialize(Constant.activity);
                mCallbackManager = CallbackManager.Factory.create();
                // Turns on the "LDU" data-processing option; the two zeros are the country and
                // state arguments of this SDK call.
                com.facebook.FacebookSdk.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);

                // Callback registration
                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        XinydUtils.logE("fb login success result: " + loginResult.toString());
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        if (mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onCanceled();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        XinydNetwork.reportTPLoginError(error.getLocalizedMessage(), "login_fb");
                        if (mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onFailed(-1, error.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
            }
        }
    }

    /**
     * Makes the returned token the SDK's current token and starts an async refresh without waiting
     * for it, so the steps below use the token as it came from login.
     */
    private static void handleLoginResult(final LoginResult loginResult) {
        XinydUtils.logE("===handleLoginResult=====");
        com.facebook.AccessToken accessToken = loginResult.getAccessToken();
        com.facebook.AccessToken.setCurrentAccessToken(accessToken);
        com.facebook.AccessToken.refreshCurrentAccessTokenAsync();
        // 处理登录成功后的逻辑
        if (mOnGetFacebookFriendsListener != null && mOnThirdPartyLoginListener == null) {
            getFbFriendsListByToken(accessToken);
        } else {
            handleProfile(accessToken);
        }
    }

    /**
     * Turns a token into platform login params by fetching the profile and, on success, sends the
     * token to the platform on a separate thread and then calls the login listener; failures reach
     * the listener as code -1 with a message.
     */
    private static void handleProfile(final com.facebook.AccessToken accessToken) {
        XinydUtils.logE("===handleProfile=====");
        getProfileFromAccessToken(
                accessToken,
                new onGetFacebookProfileListener() {

                    @Override
                    public void onSuccessed(String id, String name, String email, final String limitedToken) {
                        // Inside this async callback the params take their token from the SDK's
                        // current token, not from the accessToken argument; both shown callers
                        // made the argument current before the request started.
                        HashMap<String, String> params = XinydThirdPartyUtils.getParams("" + id, name, com.facebook.AccessToken.getCurrentAccessToken().getToken(), email);
                        // token_for_business is added on top of what
                        // XinydThirdPartyUtils.getParams builds; it is an empty string when the
                        // Graph response has no such field.
                        params.put("token_for_business", limitedToken);
                        //更新Facebook Token 到平台。
                        updateFacebookToken(id, accessToken.getToken());

                        if (mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onSuccessed(params);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        if (mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onFailed(-1, error);
                        }
                    }
                });
    }

    /**
     * Internal result callback for getProfileFromAccessToken; limitedToken carries the
     * token_for_business field.
     */
    private interface onGetFacebookProfileListener {
        void onFailed(String error);

        void onSuccessed(String id, String name, String email, String limitedToken);
    }

    /**
     * Runs an async "me" Graph request for four fields. Success needs a non-empty id; an empty or
     * missing id gives the fb_user_id_is_null message, and a null body or a thrown exception gives
     * unknown_error plus a login_fb error report to the platform.
     */
    private static void getProfileFromAccessToken(final com.facebook.AccessToken accessToken, final onGetFacebookProfileListener listener) {
        XinydUtils.logE("===getProfileFromAccessToken=====");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json, GraphResponse response) {
                        XinydUtils.logE("===getProfileFromAccessToken json ===== " + json);
                        XinydUtils.logE("===getProfileFromAccessToken===== response " + response.toString());
                        XinydUtils.logE("===getProfileFromAccessToken===== request " + response.getRequest().toString());
                        if (json != null) {
                            try {
                                String id = json.optString("id", "");
                                String name = json.optString("name", "");
                                String email = json.optString("email", "");
                                String businessToken = json.optString("token_for_business", "");

                                if (!TextUtils.isEmpty(id)) {
                                    // Sets the SDK's current Profile from only the id and full
                                    // name; the empty strings fill the first, middle and last name
                                    // slots and null fills the link URI.
                                    Profile.setCurrentProfile(new Profile(id, "", "", "", name, null));
                                    if (listener != null) {
                                        listener.onSuccessed(id, name, email, businessToken);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailed(XinydUtils.getMessage("fb_user_id_is_null"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                XinydUtils.logE("getProfile failed response: " + response.toString());
                                XinydNetwork.reportTPLoginError(response.toString(), "login_fb");
                                XinydUtils.logE("getProfileFromAccessToken: " + e.getMessage());
                                XinydUtils.logE("getProfile failed json: " + json.toString());
                                if (listener != null) {
                                    listener.onFailed(XinydUtils.getMessage("unknown_error"));
                                }
                            }
                        } else {
                            XinydNetwork.reportTPLoginError("newMeRequest json is null and " + response.toString(), "login_fb");
                            if (listener != null) {
                                listener.onFailed(XinydUtils.getMessage("unknown_error"));
                            }
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        // token_for_business has to be named here or the response leaves it out and the login
        // params carry an empty string.
        parameters.putString("fields", "id,name,email,token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Plain link share. Unlike the other overloads it always overwrites mType and mSubType, empty
     * strings included.
     */
    public static void share(String mType, String mSubType, String contentUrl, XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener) {
        FacebookHelper.mOnThirdPartyShareListener = mOnThirdPartyShareListener;
        FacebookHelper.mType = mType;
        FacebookHelper.mSubType = mSubType;

        if (!initShareDialog()) {
            mOnThirdPartyShareListener.onFailed();
            return;
        }

        // When the check on ShareLinkContent fails, no dialog opens and the listener gets onFailed.
        if (!com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
            if (mOnThirdPartyShareListener != null) {
                mOnThirdPartyShareListener.onFailed();
            }
        } else {
            try {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                // Uri.parse does no validation; an exception from building the content or showing
                // the dialog is caught below and reported as onFailed.
                builder.setContentUrl(Uri.parse(contentUrl));

                ShareLinkContent shareContent = builder.build();

                // show returns at once; the result comes later through the callback registered in
                // initShareDialog.
                mShareDialog.show(shareContent);
            } catch (Exception e) {
                if (mOnThirdPartyShareListener != null) {
                    mOnThirdPartyShareListener.onFailed();
                }
                e.printStackTrace();
            }
        }
    }


    /**
     * Link share with an optional hashtag and quote. mType is replaced only when non-empty, and
     * mSubType is left as it is.
     */
    public static void share(String contentUrl, String mType, String hashTag, String ref,  XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener) {
        FacebookHelper.mOnThirdPartyShareListener = mOnThirdPartyShareListener;
        if (!TextUtils.isEmpty(mType)) {
            FacebookHelper.mType = mType;
        }

        if (!initShareDialog()) {
            mOnThirdPartyShareListener.onFailed();
            return;
        }

        if (!com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
            if (mOnThirdPartyShareListener != null) {
                mOnThirdPartyShareListener.onFailed();
            }
        } else {
            // General Share dialog, xyd_mobile_link
            try {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                builder.setContentUrl(Uri.parse(contentUrl));

                // An empty hashtag or ref leaves that field unset on the content instead of
                // setting it to an empty value.
                if (!TextUtils.isEmpty(hashTag)) {
                    builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
                }

                if (!TextUtils.isEmpty(ref)) {
                    // ref becomes the quote text shown with the link.
                    builder.setQuote(ref);
                }

                ShareLinkContent shareContent = builder.build();

                mShareDialog.show(shareContent);
            } catch (Exception e) {
                if (mOnThirdPartyShareListener != null) {
                    mOnThirdPartyShareListener.onFailed();
                }
                e.printStackTrace();
            }
        }
    }


    /**
     * Shares a link to the platform's fb_share.php page, whose query string is built from the
     * arguments, and only stores playerId and type when they are non-empty.
     */
    public static void share(boolean isAppLink, String platformUrl, String title, String playUrl, String desc, String iconUrl, String hashtag, String referrer, String playerId, String type, final XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener) {
        FacebookHelper.mOnThirdPartyShareListener = mOnThirdPartyShareListener;
        if (!TextUtils.isEmpty(playerId)) {
            FacebookHelper.mPlayerId = playerId;
        }
        if (!TextUtils.isEmpty(type)) {
            FacebookHelper.mType = type;
        }
        if (!initShareDialog()) {
            mOnThirdPartyShareListener.onFailed();
            return;
        }

        if (!com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
            if (mOnThirdPartyShareListener != null) {
                mOnThirdPartyShareListener.onFailed();
            }
        } else {
            // General Share dialog, xyd_mobile_link
            try {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

                // platformUrl is joined directly to fb_share.php, so it must already end with a
                // path separator. With isAppLink true the query starts use_app_link=1, otherwise
                // 0. Each other value is URL-encoded as UTF-8, so a title "Win Big" becomes
                // Win+Big. A null title, desc, iconUrl or playUrl makes URLEncoder throw, which
                // the catch reports as onFailed.
                String contentUrl = platformUrl + "fb_share.php?use_app_link=" + (isAppLink ? 1 : 0) + "&title=" +
                        URLEncoder.encode(title, "utf-8") + "&description=" + URLEncoder.encode(desc, "utf-8") + "&image=" + URLEncoder.encode(iconUrl, "utf-8") + "&app_id=" +
                        URLEncoder.encode(Constant.fbAppID, "utf-8") + "&redirect_url=" + URLEncoder.encode(playUrl, "utf-8");

                XinydUtils.logE("contentUrl: " + contentUrl);

                builder.setContentUrl(Uri.parse(contentUrl));

                // Hashtag and referrer are optional, the same as in the shorter overload; the
                // referrer becomes the quote.
                if (!TextUtils.isEmpty(hashtag)) {
                    builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build());
                }

                if (!TextUtils.isEmpty(referrer)) {
                    builder.setQuote(referrer);
                }

                ShareLinkContent shareContent = builder.build();

                mShareDialog.show(shareContent);
            } catch (Exception e) {
                if (mOnThirdPartyShareListener != null) {
                    mOnThirdPartyShareListener.onFailed();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * The photo listener is stored in the shared share-listener field, so the dialog callback
     * reports to it as well; onFileNotExist is called only by the check below.
     */
    public static void sharePhoto(String type, String imgLocalUrl, String hashtag, XinydInterface.onPhotoShareListener mOnThirdPartyShareListener) {
        FacebookHelper.mOnThirdPartyShareListener = mOnThirdPartyShareListener;

        XinydUtils.logD("fb share photo, type: " + type
                + ", imgLocalUrl: " + imgLocalUrl
                + ", hashTag: " + hashtag);

        if (!TextUtils.isEmpty(type)) {
            FacebookHelper.mType = type;
        }

        if (!initShareDialog()) {
            SDKLog.writeOtherLog("sharePhoto initShareDialog failed");
            mOnThirdPartyShareListener.onFailed();
            return;
        }

        // imgLocalUrl is a filesystem path, not a URI; if no file is there, the listener gets
        // onFileNotExist and no dialog opens.
        File photoFile = new File(imgLocalUrl);
        if (!photoFile.exists()) {
            SDKLog.writeOtherLog("sharePhoto initShareDialog photoFile don't exists");
            mOnThirdPartyShareListener.onFileNotExist();
        } else {
            try {
                // The photo goes to the SDK as a file URI built from the checked path, and it is
                // the only photo in the content.
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.fromFile(photoFile)).build();
                SharePhotoContent.Builder builder = new SharePhotoContent.Builder().addPhoto(photo);

                if (!TextUtils.isEmpty(hashtag)) {
                    builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build());
                }

                SharePhotoContent sharePhotoContent = builder.build();
                mShareDialog.show(sharePhotoContent);
            } catch (Exception e) {
                // Build or show failures are written to the SDK_OTHER_LOG file before onFailed is
                // reported.
                SDKLog.writeTOFileLog(e, "SDK_OTHER_LOG");
                if (mOnThirdPartyShareListener != null) {
                    mOnThirdPartyShareListener.onFailed();
                }
            }
        }
    }

    /**
     * Same flow as sharePhoto for one local video file: the type is stored only if non-empty, a
     * missing file gives onFileNotExist, and build or show errors give onFailed.
     */
    public static void shareVideo(String type, String videoLocalUrl, String hashTag, XinydInterface.onVideoShareListener onThirdPartyShareListener) {
        FacebookHelper.mOnThirdPartyShareListener = onThirdPartyShareListener;

        if (!TextUtils.isEmpty(type)) {
            FacebookHelper.mType = type;
        }

        if (!initShareDialog()) {
            onThirdPartyShareListener.onFailed();
            return;
        }

        File videoFile = new File(videoLocalUrl);
        if (!videoFile.exists()) {
            onThirdPartyShareListener.onFileNotExist();
        } else {
            try {
                // setLocalUrl tells the SDK the video is a local file it must upload, addressed
                // here by a file URI.
                ShareVideo video = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(videoFile)).build();
                ShareVideoContent.Builder builder = new ShareVideoContent.Builder().setVideo(video);
                if (!TextUtils.isEmpty(hashTag)) {
                    builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
                }

                ShareVideoContent shareVideoContent = builder.build();
                mShareDialog.show(shareVideoContent);

            } catch (Exception e) {
                if (onThirdPartyShareListener != null) {
                    onThirdPartyShareListener.onFailed();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called from the host activity's onActivityResult so the login and share callbacks
     * registered on mCallbackManager get the results; before initFacebookSDK the call does
     * nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Makes a blocking API call on a new thread that maps Facebook user ids to platform uids. The
     * listener is called on that worker thread. Any exception, including a null result reaching
     * result.toString(), ends in onFailed with its message.
     */
    private static void getUidByTpUserId(final JSONArray tpuserIds, final XinydInterface.onGetUidByTpUserIdListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HashMap<String, String> params = new HashMap<String, String>();
                    params.put("tp_code", "fb");
                    // The ids go as one JSON array string, so an id list ["1","2"] is sent as the
                    // text ["1","2"].
                    params.put("tp_user_id_array", tpuserIds.toString());


                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "get_uid_by_tp_user_id");

                    XinydUtils.logE(result.toString());
                    if (result.isSuccess()) {
                        listener.onSuccess(result.getData());
                    } else {
                        listener.onFailed(result.getErrorMsg());
                    }
                } catch (Exception e) {
                    listener.onFailed(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Without a current token, this first asks the platform for a stored one, which refreshFBToken
     * then checks and refreshes; when the platform has none, or the request fails, the listener
     * gets onNoBind.
     */
    public static void getFbFriendsList(XinydInterface.onGetFacebookFriendsListener listener) {
        mOnGetFacebookFriendsListener = listener;
        com.facebook.AccessToken accessToken = com.facebook.AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            getFacebookTokenFromPlatform(new XinydInterface.onGetFacebookTokenListener() {
                @Override
                public void onSuccess(com.facebook.AccessToken accessToken) {
                    // Runs on the worker thread of getFacebookTokenFromPlatform, which has already
                    // made this token current.
                    FacebookHelper.refreshFBToken(accessToken);
                }

                @Override
                public void onFailed() {
                    if (mOnGetFacebookFriendsListener != null) {
                        mOnGetFacebookFriendsListener.onNoBind();
                    }
                    mOnGetFacebookFriendsListener = null;
                }
            });
        } else {
            // With a cached token, the friends fetch and the token upload both start. The upload
            // uses getUserId() as the third-party user id.
            getFbFriendsListByToken(accessToken);
            updateFacebookToken(accessToken.getUserId(), accessToken.getToken());
        }
    }

    /**
     * Turns a candidate token into a friends fetch. A null token, or one whose permission set
     * lacks user_friends, ends in onTokenFailure. Tokens built by getFacebookTokenFromPlatform
     * always list user_friends, so they pass and go to the async refresh.
     */
    private static void refreshFBToken(com.facebook.AccessToken currToken) {
        if (currToken == null) {
            if (mOnGetFacebookFriendsListener != null) {
                mOnGetFacebookFriendsListener.onTokenFailure();
            }
            XinydUtils.logD("currentToken is null");
            mOnGetFacebookFriendsListener = null;
        } else {
            Set<String> permissions = currToken.getPermissions();
            if (!permissions.contains("user_friends")) {
                if (mOnGetFacebookFriendsListener != null) {
                    mOnGetFacebookFriendsListener.onTokenFailure();
                }
                XinydUtils.logD("currentToken is not contains user_friends");
                mOnGetFacebookFriendsListener = null;
            } else {
                // The token has to be current before refreshCurrentAccessTokenAsync, because that
                // call refreshes the SDK's current token.
                com.facebook.AccessToken.setCurrentAccessToken(currToken);
                com.facebook.AccessToken.refreshCurrentAccessTokenAsync(new com.facebook.AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(com.facebook.AccessToken accessToken) {
                        // A refreshed token for which isExpired() is true is reported as a token failure.
                        // Otherwise the friends fetch runs and the refreshed token is uploaded.
                        if (accessToken.isExpired()) {
                            if (mOnGetFacebookFriendsListener != null) {
                                mOnGetFacebookFriendsListener.onTokenFailure();
                            }
                            mOnGetFacebookFriendsListener = null;
                        } else {
                            getFbFriendsListByToken(accessToken);
                            FacebookHelper.updateFacebookToken(accessToken.getUserId(), accessToken.getToken());
                        }
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException e) {
                        // Refresh errors are written to the SDK_EXCEPTION_LOG file and reported as
                        // a token failure, and the pending listener is dropped.
                        SDKLog.writeTOFileLog(e.getMessage(), "SDK_EXCEPTION_LOG");
                        if (mOnGetFacebookFriendsListener != null) {
                            mOnGetFacebookFriendsListener.onTokenFailure();
                        }
                        mOnGetFacebookFriendsListener = null;
                    }
                });
            }

        }
    }

    /**
     * Fetches friends with id, name and picture, maps their ids to platform uids through
     * getUidByTpUserId, and reports only the friends the platform knows.
     */
    private static void getFbFriendsListByToken(com.facebook.AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken,
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                        try {
                            // A null array means the Graph call failed; error code 190 goes to
                            // onTokenFailure and any other code to onFailed with the server's
                            // message. Either way the listener is then dropped.
                            if (jsonArray == null) {
                                SDKLog.writeTOFileLog(response.toString(), "SDK_OTHER_LOG");
                                if (response.getError().getErrorCode() == 190) {
                                    // fb 帐号登录出错，需要切换账号重新绑定
                                    if (mOnGetFacebookFriendsListener != null) {
                                        mOnGetFacebookFriendsListener.onTokenFailure();
                                    }
                                } else {
                                    if (mOnGetFacebookFriendsListener != null) {
                                        mOnGetFacebookFriendsListener.onFailed(response.getError().getErrorMessage());
                                    }
                                }
                                mOnGetFacebookFriendsListener = null;
                                return;
                            }

                            // Keyed by Facebook friend id; only entries with a non-empty id are
                            // added.
                            final HashMap<String, FacebookFriend> friendRes = new HashMap<>();

                            JSONArray tpuserIds = new JSONArray();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    String tpUserId = jsonObject.optString("id", "");
                                    // The id is appended before the empty check, so tpuserIds
                                    // counts every non-null entry. For three friends where one has
                                    // no id, tpuserIds has length 3 and friendRes holds 2.
                                    tpuserIds.put(tpUserId);

                                    if (!TextUtils.isEmpty(tpUserId)) {
                                        //facebook 好友的名字
                                        String name = jsonObject.optString("name", "");

                                        FacebookFriend friendInfo = new FacebookFriend();
                                        friendInfo.setName(name);

                                        //facebook 好友的头像
                                        JSONObject pictureJsonObj = jsonObject.optJSONObject("picture");
                                        // The picture URL is read from picture.data.url; if either
                                        // level is missing the friend keeps no picture, instead of
                                        // the whole fetch failing.
                                        if (pictureJsonObj != null) {
                                            JSONObject dataJsonObj = pictureJsonObj.optJSONObject("data");
                                            if (dataJsonObj != null) {
                                                friendInfo.setPicture(dataJsonObj.optString("url", ""));
                                            }
                                        }

                                        friendRes.put(tpUserId, friendInfo);
                                    }
                                }
                            }

                            // Length zero only when the Graph list is empty or all its entries are
                            // null; the listener then gets an empty list without a platform call.
                            if (tpuserIds.length() == 0) {
                                if (mOnGetFacebookFriendsListener != null) {
                                    mOnGetFacebookFriendsListener.onSuccess(new ArrayList<FacebookFriend>());
                                }
                                mOnGetFacebookFriendsListener = null;
                                return;
                            }

                            // This callback runs on the getUidByTpUserId worker thread, so the
                            // friends listener is called off the main thread here.
                            getUidByTpUserId(tpuserIds, new XinydInterface.onGetUidByTpUserIdListener() {
                                @Override
                                public void onFailed(String error) {
                                    if (mOnGetFacebookFriendsListener != null) {
                                        mOnGetFacebookFriendsListener.onFailed(error);
                                    }
                                    mOnGetFacebookFriendsListener = null;
                                }

                                @Override
                                public void onSuccess(JSONObject uids) {
                                    try {
                                        // Iterates the server's keys rather than the friend list:
                                        // a friend missing from the reply is dropped, and a
                                        // returned id not in friendRes is skipped. For friends A,
                                        // B, C and a reply {A:"11", C:"33"}, the result is A with
                                        // uid 11 and C with uid 33.
                                        Iterator<String> keys = uids.keys();
                                        ArrayList<FacebookFriend> friends = new ArrayList<>();
                                        while (keys.hasNext()) {
                                            String tpUserId = keys.next();
                                            FacebookFriend friend = friendRes.get(tpUserId);
                                            if (friend != null) {
                                                friend.setUid(uids.getString(tpUserId));
                                                friends.add(friend);
                                            }
                                        }
                                        if (mOnGetFacebookFriendsListener != null) {
                                            mOnGetFacebookFriendsListener.onSuccess(friends);
                                        }
                                        mOnGetFacebookFriendsListener = null;
                                    } catch (Exception e) {
                                        if (mOnGetFacebookFriendsListener != null) {
                                            mOnGetFacebookFriendsListener.onFailed(e.getMessage());
                                        }
                                        mOnGetFacebookFriendsListener = null;
                                    }

                                }
                            });
                        } catch (Exception e) {
                            if (mOnGetFacebookFriendsListener != null) {
                                mOnGetFacebookFriendsListener.onFailed(e.getMessage());
                            }
                            mOnGetFacebookFriendsListener = null;
                        }
                    }
                }
        );

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Same token fallback as getFbFriendsList, but a platform token is used as it is, with no
     * permission check or refresh, and a failed lookup gives onFailed.
     */
    public static void getFbMePicture(XinydInterface.onGetFacebookPictureListener listener) {
        com.facebook.AccessToken accessToken = com.facebook.AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            getFacebookTokenFromPlatform(new XinydInterface.onGetFacebookTokenListener() {
                @Override
                public void onSuccess(com.facebook.AccessToken accessToken) {
                    getFbMePictureByToken(accessToken, listener);
                }

                @Override
                public void onFailed() {
                    listener.onFailed();
                }
            });
        } else {
            getFbMePictureByToken(accessToken, listener);
        }
    }

    /**
     * Asks for a 200 by 200 picture and reads picture.data.url. A null json after a failed
     * request, or any missing level, throws, and the catch turns that into onFailed.
     */
    private static void getFbMePictureByToken(com.facebook.AccessToken accessToken, final XinydInterface.onGetFacebookPictureListener listener) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json, GraphResponse response) {
                        try {
                            XinydUtils.logE("getFbMePictureByToken jsonObject: " + json);
                            JSONObject jsonPic = json.getJSONObject("picture");
                            JSONObject jsonData = jsonPic.getJSONObject("data");
                            String iconUrl = jsonData.getString("url");

                            if (!TextUtils.isEmpty(iconUrl)) {
                                listener.onSuccess(iconUrl);
                            }
                        } catch (Exception e) {
                            listener.onFailed();
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.width(200).height(200)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Fetches the user's stored Facebook token from the platform on a new thread, keyed by the
     * current platform uid and the app id, and installs it as the SDK's current token.
     */
    private static void getFacebookTokenFromPlatform(final XinydInterface.onGetFacebookTokenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", Constant.currentUser.getUserID());
                params.put("tp_app_id", Constant.fbAppID);
                params.put("tp_code", "fb");

                String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_third_token");
                // the response carries the access token, so it is not logged
                XinydUtils.logE("get_third_token result received");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // error_code must be exactly 0; a missing code reads as -1 and counts as
                    // failure, as does a reply that is not JSON.
                    if (jsonObject.optInt("error_code", -1) == 0) {
                        String token = jsonObject.optString("access_token", "");
                        // With no tp_user_id in the reply, the string "1" is used as the token's
                        // user id.
                        String tpUserId = jsonObject.optString("tp_user_id", "1");

                        if (TextUtils.isEmpty(token)) {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        } else {
                            // access token obj
                            com.facebook.AccessToken accessToken = new com.facebook.AccessToken(
                                    token,
                                    Constant.fbAppID,
                                    tpUserId,
                                    new HashSet<String>(Arrays.asList("public_profile", "email", "user_friends")),
                                    new HashSet<String>(),
                                    new HashSet<String>(),
                                    null,
                                    new Date(Long.MAX_VALUE),
                                    new Date(),
                                    null
                            );
                            // Once current, later friends and picture calls find this token and
                            // skip the platform fetch; the listener is called on this worker
                            // thread.
                            com.facebook.AccessToken.setCurrentAccessToken(accessToken);

                            if (listener != null) {
                                listener.onSuccess(accessToken);
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * 把 facebook token 上传到平台
     */
    private static void updateFacebookToken(final String tpUserId, final String fbAccessToken) {

        // Uploads the token on a new thread and only logs the result. An exception, for example
        // from Constant.currentUser, is caught and nothing is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HashMap<String, String> params = new HashMap<String, String>();
                    params.put("tp_user_id", tpUserId);
                    params.put("access_token", fbAccessToken);
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "fb");
                    params.put("tp_app_id", Constant.fbAppID);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_third_token");
                    XinydUtils.logE("update_third_token: " + result);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Collects device details into one JSON object and sends it as fb_data to update_device_info
     * on a new thread. Any exception aborts the whole send and is written to the SDK_EXCEPTION_LOG
     * file.
     */
    public static void postFbS2SEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HashMap<String, String> params = new HashMap<String, String>();

                    // fb_data
                    JSONObject obj = new JSONObject();
                    Context context = Constant.activity;

                    // 1. installer_package
                    String installerPackage = getInstallerPackageName(context);
                    obj.put("installer_package", installerPackage);

                    // 2. url_schemes
                    JSONArray urlSchemes = new JSONArray();
                    urlSchemes.put("http");
                    urlSchemes.put("https");
                    urlSchemes.put(Constant.packageName);
                    // getIdentifier returns 0 when the fb_login_protocol_scheme string resource is
                    // missing; getString(0) then throws and the post is abandoned.
                    int fbSchemeId = context.getResources().getIdentifier("fb_login_protocol_scheme", "string", Constant.packageName);
                    String fbScheme = context.getString(fbSchemeId);
                    urlSchemes.put(fbScheme);
                    obj.put("url_schemes", urlSchemes);

                    // 3. anon_id
                    String anonId = AppEventsLogger.getAnonymousAppDeviceGUID(context);
                    obj.put("anon_id", anonId);

                    // 4. package_name
                    obj.put("package_name", Constant.packageName);

                    // 5. screen_density
                    String screenDensity = String.valueOf(SystemInfoUtils.getScreenDensity());
                    obj.put("screen_density", screenDensity);

                    // 6. cpu_core
                    String cpuCore = String.valueOf(SystemInfoUtils.getCpuCoreNumber());
                    obj.put("cpu_core", cpuCore);

                    // 7. external_storage_size
                    NumberFormat nf = new DecimalFormat("#.00");
                    String storageSize = nf.format(SystemInfoUtils.getTotalStorageSize() / 1024.0);
                    String freeStorageSize = nf.format(SystemInfoUtils.getAvailableStorageSize() / 1024.0);

                    obj.put("external_storage_size", storageSize);

                    // 8. free external_storage_size
                    obj.put("free_external_storage_size", freeStorageSize);

                    // 9. device_time_zone
                    obj.put("device_time_zone", TimeZone.getDefault().getID());

                    CharSequence carrier = null;
                    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    // getSimCarrierIdName exists only from API 28; on older versions carrier stays
                    // null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // after Android SDK 28.0, can use this method
                        carrier = tm.getSimCarrierIdName();
                        XinydUtils.logD("sim carrier: " + carrier);
                    }

                    // 10. carrier
                    obj.put("carrier", carrier);

                    params.put("fb_data", obj.toString());

                    XinydUtils.logD("postFbS2SEvent payload: " + params);

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info");
                    XinydUtils.logD("update_device_info result: " + result);
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
                }
            }
        }).start();
    }

    /**
     * A null installer name, which happens when no installer is recorded, becomes an empty string
     * so installer_package is always present.
     */
    private static String getInstallerPackageName(Context context) {
        String installerPackageName = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());

        if (installerPackageName == null) {
            installerPackageName = "";
        }

        return installerPackageName;
    }

    /**
     * Starts the referrer lookup thread and saves it in getfbInstallThread. The thread leaves its
     * outcome in fbInstallStatus and, when a row is found, in fbInstallMeasurementJson.
     */
    public static void getFacebookInstallMeasurementData() {
        getfbInstallThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                XinydUtils.logD("start getFacebookInstallMeasurementData");
                lastSendFbInstallReferrerStatus = XinydSharedPreferencesUtils.getIntValue(LAST_SEND_FB_INSTALL_STATUS);
                // A stored 1 ends the thread before fbInstallStatus is reset, so it keeps its
                // earlier value, which is -1 on a fresh start.
                if (lastSendFbInstallReferrerStatus == 1) {
                    XinydUtils.logD("The last attempt was already successful. return");
                    return;
                }

                try {
                    fbInstallStatus = -1;

                    Context context = Constant.activity;

                    // A missing facebook_app_id resource throws here; the catch logs it and
                    // fbInstallStatus stays -1.
                    int fbAppIdId = context.getResources().getIdentifier("facebook_app_id", "string", Constant.packageName);
                    String fbAppId = context.getString(fbAppIdId);

                    Uri uri;

                    String install_referrer = "install_referrer";
                    String actual_timestamp = "actual_timestamp";
                    String is_ct = "is_ct";

                    String[] projection = {install_referrer, is_ct, actual_timestamp};
                    // Checks the Facebook app's referrer provider first, then a second provider
                    // authority; with neither available, the status is 1 and nothing is queried.
                    if (Constant.activity.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                        uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + fbAppId);
                    } else if (Constant.activity.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
                        uri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" + fbAppId);
                    } else {
                        fbInstallStatus = 1;
                        return;
                    }

                    // The provider is queried by app id in the URI path for three columns, with no
                    // selection or sort order.
                    cursor = Constant.activity.getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null) {
                        // Only the first row is read, and only that one becomes the JSON payload.
                        if (cursor.moveToFirst()) {
                            int installReferrerIdx = cursor.getColumnIndex("install_referrer");
                            int actualTimestampIdx = cursor.getColumnIndex("actual_timestamp");
                            int isCtIdx = cursor.getColumnIndex("is_ct");

                            // A column the provider lacks gives index -1, and reading it throws,
                            // so no JSON is built and the status stays -1.
                            String installReferrer = cursor.getString(installReferrerIdx);
                            long actualTimestamp = cursor.getLong(actualTimestampIdx);
                            int isCT = cursor.getInt(isCtIdx);

                            fbInstallMeasurementJson = new JSONObject();
                            fbInstallMeasurementJson.put("install_referrer", installReferrer);
                            fbInstallMeasurementJson.put("actual_timestamp", actualTimestamp);
                            fbInstallMeasurementJson.put("is_ct", isCT);

                            fbInstallStatus = 0;
                            XinydUtils.logE("installReferrer -> " + installReferrer
                                    + ", actualTimestamp -> " + actualTimestamp
                                    + ", isCT -> " + isCT);
                        } else {
                            fbInstallStatus = 3;
                        }
                    } else {
                        fbInstallStatus = 2;
                    }
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
                } finally {
                    // The finally block closes the cursor on every path; after the early return
                    // for a missing provider the cursor is still null.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
        getfbInstallThread.start();
    }

    /**
     * Uploads the lookup result when the feature is on and no earlier upload succeeded, then
     * records the lookup status code.
     */
    public static void sendFacebookInstallMeasurementData() {
        if (Constant.openFacebookInstallMeasurement == 0) {
            XinydUtils.logD("openFacebookInstallMeasurement is 0, return");
            return;
        }

        if (lastSendFbInstallReferrerStatus == 1) {
            XinydUtils.logD("lastSendFbInstallReferrerStatus is 1, return");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // join blocks this worker thread until the lookup ends. If
                    // getFacebookInstallMeasurementData was never called there is nothing to join,
                    // and the fields stay null and -1, so nothing is sent.
                    if (getfbInstallThread != null) {
                        getfbInstallThread.join();
                    }

                    if (fbInstallMeasurementJson != null) {
                        final HashMap<String, String> params = new HashMap<>();
                        params.put("fb_install_measurement", fbInstallMeasurementJson.toString());

                        // 上报fb install measurement
                        CommonResult commonResult = XinydNetwork.makeApiRequestCurrThread(params, "update_device_info");
                        // Only a successful upload sets the flag, both in memory and in storage;
                        // after a failed one the next call tries again.
                        if (commonResult.isSuccess()) {
                            lastSendFbInstallReferrerStatus = 1;
                            XinydSharedPreferencesUtils.saveIntValue(LAST_SEND_FB_INSTALL_STATUS, 1);
                        }
                    }

                    // 记录一下用户的fb install status
                    if (fbInstallStatus != -1) {
                        // The status code is sent to record_front_log whenever the lookup reached
                        // an outcome, even after a successful upload; -1 skips this step.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("mir_log", String.valueOf(fbInstallStatus));
                        String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_front_log");
                        XinydUtils.logD("record_front_log result: " + result);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }
}
