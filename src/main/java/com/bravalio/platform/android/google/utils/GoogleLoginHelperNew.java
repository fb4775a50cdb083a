package com.bravalio.platform.android.google.utils;

import A.F;
import A.G_2;
import A.c_2;
import A.d_2;
import A.e_2;

import B.f_2;

import R1.a_2;
import R1.b_2;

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
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GoogleLoginHelperNew {

    private static XinydInterface.onThirdPartyLoginListener mListener;
    private static a_2 signInWithGoogleOption;
    private static F credentialRequest;
    private static d_2 credentialManager;
    private static Context mContext;
    private static CancellationSignal cancellationSignal;
    public static boolean isBrowerLogin = false;

    public static boolean checkGoogleService() {
        int iRet = com.google.android.gms.common.a_2.m().g(mContext);
        if (iRet == 0) {
            return true;
        }

        return false;
    }

    public static void initGoogleSignIn(Context context) {
        try {
            a_2 googleIdOption;
            mContext = context;
            // App中的string.xml里面，需要有如下的String资源
            int id = mContext.getResources().getIdentifier("sign_in_with_google_web_client_id", "string", Constant.packageName);
            if (id == -1) {
                return;
            }
            String value = mContext.getString(id);
            googleIdOption = new a_2.a_3(value).a();
            signInWithGoogleOption = googleIdOption;

            F mCredentialRequest = new F.a_2()
                    .a(googleIdOption)
                    .b();

            // App中的Context 和 初始化好的CredentialRequest
            credentialRequest = mCredentialRequest;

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
            e.printStackTrace();
        }

    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        mListener = listener;
        if (!checkGoogleService() || Constant.useGGWeb != 0) {
            loginByWeb();
            return;
        } else {
            if (signInWithGoogleOption == null) {
                listener.onFailed(-1, "google SDK init failed");
                return;
            }
            credentialManager = d_2.a.a(mContext);
            credentialManager.a(mContext, credentialRequest, cancellationSignal, Executors.newSingleThreadExecutor(), new e_2() {
                @Override
                public void onResult(Object result) {
                    onResult((G_2) result);
                }

                @Override
                public void onError(Object error) {
                    onError((f_2) error);
                }

                public void onResult(G_2 result) {
                    c_2 credential = result.a();
                    if(credential == null) {
                        mListener.onCanceled();
                        return;
                    }
                    handleCredential(credential);
                }

                public void onError(f_2 error) {
                    mListener.onFailed(-1, error.getLocalizedMessage());
                }
            });
        }
    }

    private static void loginByWeb() {
        isBrowerLogin = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = Constant.platformURL + "login/goo?game_id=" + Constant.gameID
                + "&device_id=" + Constant.deviceID
                + "&return_url=" + Constant.packageName + "://";
        XinydUtils.logE("google login url: " + url);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        Constant.activity.startActivity(intent);
    }

    private static void handleCredential(c_2 credential) {
        if (credential.b().equalsIgnoreCase("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
            b_2 googleIdTokenCredential = b_2.c(credential.a());
            final String email = googleIdTokenCredential.e();
            final String userName = googleIdTokenCredential.d();
            final String token = googleIdTokenCredential.f();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("token", token);
                        map.put("tp_code", "google");

                        CommonResult result = XinydNetwork.makeApiRequestLoadBalance(map, "get_tp_user_id_by_token");

                        XinydUtils.logE(result.toString());
                        if (result.isSuccess()) {
                            JSONObject data = result.getData();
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
                    }

                }
            }).start();
        }
    }

    public static void onNewIntent(Intent data) {
        XinydUtils.logE("google login new get google login information from browser");
        Uri content_url = data.getData();
        isBrowerLogin = false;
        if (content_url == null) {
            if (mListener != null) {
                mListener.onCanceled();
            }
            return;
        }
        String accountId = content_url.getQueryParameter("id");
        String accountName = content_url.getQueryParameter("name");
        String accountEmail = content_url.getQueryParameter("email");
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
