/*
 * Signs a user in with Google, either through the AndroidX Credential Manager or by opening the
 * platform's Google login page in a browser. initGoogleSignIn must run first: it stores the
 * context, reads the web client ID resource, and builds the credential request and a cancellation
 * signal. login then chooses a path and stores the listener that all later callbacks report to.
 * The Credential Manager path sends the Google ID token to the platform API on a background thread
 * to get a platform user ID. The browser path finishes when onNewIntent parses the account fields
 * from the return URI.
 */
package com.bravalio.platform.android.google.utils;

import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;

import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GoogleLoginHelperNew {

    /**
     * Replaced by each login call and read by every callback when it fires. A second login before
     * the first completes therefore sends the first one's outcome to the new listener.
     */
    private static XinydInterface.onThirdPartyLoginListener mListener;
    /**
     * Stays null until initGoogleSignIn gets past reading the resource, and login treats null as
     * an initialization failure.
     */
    private static GetSignInWithGoogleOption signInWithGoogleOption;
    private static GetCredentialRequest credentialRequest;
    private static CredentialManager credentialManager;
    private static Context mContext;
    /**
     * Created once per initGoogleSignIn and passed to every getCredentialAsync call. Cancelling it
     * reports onCanceled to the current listener.
     */
    private static CancellationSignal cancellationSignal;
    /**
     * Credential Manager callbacks are delivered on this single background thread, so listener
     * methods from that path are not called on the main thread.
     */
    private static final Executor credentialExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set by loginByWeb and cleared by onNewIntent, so it is true only while a browser round trip
     * is pending.
     */
    public static boolean isBrowerLogin = false;

    public static boolean checkGoogleService() {
        // Uses mContext, which only initGoogleSignIn sets. Unlike GoogleLoginHelper, only SUCCESS
        // counts here, so "update required" sends login to the browser path.
        int iRet = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if (iRet == com.google.android.gms.common.ConnectionResult.SUCCESS) {
            return true;
        }

        return false;
    }

    public static void initGoogleSignIn(Context context) {
        try {
            GetSignInWithGoogleOption googleIdOption;
            mContext = context;
            // App中的string.xml里面，需要有如下的String资源
            int id = mContext.getResources().getIdentifier("sign_in_with_google_web_client_id", "string", Constant.packageName);
            if (id == -1) {
                return;
            }
            String value = mContext.getString(id);
            googleIdOption = new GetSignInWithGoogleOption.Builder(value).build();
            signInWithGoogleOption = googleIdOption;

            // App中的Context 和 初始化好的CredentialRequest
            credentialRequest = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build();

            // The cancel listener reads mListener when it fires, not when it is registered.
            cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (mListener != null) {
                        mListener.onCanceled();
                    }
                }
            });
        } catch (Exception e) {
            // An exception before the option is stored leaves signInWithGoogleOption null, which
            // login reports as "google SDK init failed".
            e.printStackTrace();
        }

    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        mListener = listener;
        // The browser is used when Play services is not fully available or when Constant.useGGWeb
        // is nonzero. For example, useGGWeb = 1 forces the browser even on a device with services.
        if (!checkGoogleService() || Constant.useGGWeb != 0) {
            loginByWeb();
            return;
        } else {
            if (signInWithGoogleOption == null) {
                listener.onFailed(-1, "google SDK init failed");
                return;
            }
            // A new CredentialManager is created for every login, using the context saved at init.
            credentialManager = CredentialManager.create(mContext);
            // The callback is raw-typed, so the Object overloads below cast the argument and
            // forward it to the typed overloads.
            credentialManager.getCredentialAsync(mContext, credentialRequest, cancellationSignal, credentialExecutor, new CredentialManagerCallback() {
                @Override
                public void onResult(Object result) {
                    onResult((GetCredentialResponse) result);
                }

                @Override
                public void onError(Object error) {
                    onError((GetCredentialException) error);
                }

                public void onResult(GetCredentialResponse result) {
                    Credential credential = result.getCredential();
                    // A response with no credential is treated as the user backing out.
                    if(credential == null) {
                        mListener.onCanceled();
                        return;
                    }
                    handleCredential(credential);
                }

                public void onError(GetCredentialException error) {
                    // A dismissed picker is reported as a cancellation. Every other credential
                    // error becomes a failure with code -1 and the exception's message.
                    if (error instanceof GetCredentialCancellationException) {
                        mListener.onCanceled();
                        return;
                    }
                    mListener.onFailed(-1, error.getLocalizedMessage());
                }
            });
        }
    }

    private static void loginByWeb() {
        isBrowerLogin = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Builds Constant.platformURL + "login/goo" with the game ID and device ID, plus a
        // return_url made of the package name followed by "://". onNewIntent reads the result of
        // that return.
        String url = Constant.platformURL + "login/goo?game_id=" + Constant.gameID
                + "&device_id=" + Constant.deviceID
                + "&return_url=" + Constant.packageName + "://";
        XinydUtils.logE("google login url: " + url);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Requires Constant.activity to be set, since the browser is started from it.
        Constant.activity.startActivity(intent);
    }

    private static void handleCredential(Credential credential) {
        // Only Google ID token credentials are processed; a credential of any other type produces
        // no listener call.
        if (credential.getType().equalsIgnoreCase("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
            // The credential's ID is taken as the email, and the raw ID token is kept for both the
            // server call and the result params.
            final String email = googleIdTokenCredential.getId();
            final String userName = googleIdTokenCredential.getDisplayName();
            final String token = googleIdTokenCredential.getIdToken();
            // The platform request blocks, so it runs on a new thread, and the listener is called
            // from that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("token", token);
                        map.put("tp_code", "google");

                        // Asks the platform, with load balancing, to map the Google ID token to
                        // the platform's third-party user ID.
                        CommonResult result = XinydNetwork.makeApiRequestLoadBalance(map, "get_tp_user_id_by_token");

                        XinydUtils.logE(result.toString());
                        if (result.isSuccess()) {
                            JSONObject data = result.getData();
                            // A missing tp_user_id becomes an empty string, which is reported as a
                            // failure below.
                            String tp_user_id = data.optString("tp_user_id", "");

                            if (TextUtils.isEmpty(tp_user_id)) {
                                mListener.onFailed(-1, "tp user id is empty");
                            } else {
                                HashMap<String, String> params = XinydThirdPartyUtils.getParams(
                                        tp_user_id, userName, token, email);
                                mListener.onSuccessed(params);
                            }
                        } else {
                            if(mListener != null) {
                                mListener.onFailed(result.getErrorCode(), result.getErrorMsg());
                            }
                        }
                    } catch (Exception e) {
                        if (mListener != null) {
                            // Any exception thrown during the request or parsing becomes failure
                            // -1 carrying the exception's message.
                            mListener.onFailed(-1, e.getLocalizedMessage());
                        }
                    }

                }
            }).start();
        }
    }

    /**
     * Completes the browser path started by loginByWeb.
     */
    public static void onNewIntent(Intent data) {
        XinydUtils.logE("google login new get google login information from browser");
        Uri content_url = data.getData();
        isBrowerLogin = false;
        // A return without a URI is treated as cancellation.
        if (content_url == null) {
            if (mListener != null) {
                mListener.onCanceled();
            }
            return;
        }
        String accountId = content_url.getQueryParameter("id");
        String accountName = content_url.getQueryParameter("name");
        String accountEmail = content_url.getQueryParameter("email");
        // Needs both id and name, and email may be null. The token slot is empty because the
        // browser return carries only account fields.
        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountName)) {
            HashMap<String, String> params = XinydThirdPartyUtils.getParams(
                    accountId, accountName, "", accountEmail);
            if (mListener != null) {
                mListener.onSuccessed(params);
            }
        } else {
            if (mListener != null) {
                mListener.onCanceled();
            }
        }
    }
}
