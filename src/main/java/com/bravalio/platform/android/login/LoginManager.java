/*
 * Drives the account login screens and the email bind, rebind and password-reset requests for the
 * current user. showLoginView first signs in silently with the first account in the stored user
 * list. When no account is stored it can try a guest auto login, and otherwise it opens the login
 * view through a ViewManager. Successful anonymous logins raise a counter kept in login_count.txt,
 * and isShowGuestLoginPrompt reads that counter. Each email operation starts its own thread, calls
 * XinydNetwork.makeRequest with an action name, and reports to a DoRequestListener on that thread.
 * The bind and change-bind flows also keep the caller's outer listener in a field, so the views
 * can report final success or cancellation later.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginManager {
    /**
     * Only passed to ViewManager and to the stored-user database calls; the file counter does not
     * use it.
     */
    private Activity activity;
    private ViewManager viewManager;
    /**
     * Outer login callback, set by showLoginView or showChooseAccountView and fired only through
     * loginSuccess.
     */
    private XinydInterface.onXinydLoginListener listener;
    /**
     * Loaded from the file on each showLoginView call and raised only by anonymous logins.
     */
    private int loginCount;//记录用户登陆次数
    /**
     * Outer listener of the change-bind flow, set by changeBindEmailView; changeBindEmail_bind and
     * changeBindEmailCancel dereference it, so that view must be opened first.
     */
    private DoRequestListener changeBindEmailListener;
    /**
     * Outer listener of the bind flow, set by bindEmailView; bindEmail_bind and bindEmailCancel
     * dereference it.
     */
    private DoRequestListener bindEmailListener;
    /**
     * Remembered from the last showLoginView call, so showChooseAccountView and
     * isShowGuestLoginPrompt keep using that mode.
     */
    private boolean isGuestAutoLogin=false;

    public LoginManager(Activity activity) {
        this.activity=activity;
    }
    public List<XinydUser> getUserList(){
        return UserDBManager.getAllUser(activity);
    }

    public void deleteUser(String thirdPartyUserID) {
        UserDBManager.deleteUser(activity, thirdPartyUserID);
    }

    /**
     * Reuses the auto-login mode of the previous showLoginView call and always shows the cancel
     * image; the fourth flag is false here, as in the saved-account branch of showLoginView.
     */
    public void showChooseAccountView(XinydInterface.onXinydLoginListener listener){
        viewManager=new ViewManager(this,activity,isGuestAutoLogin,false,true);
        this.listener=listener;
        viewManager.showChooseAccount();
    }
    public void showLoginView(XinydInterface.onXinydLoginListener listener,boolean needAutoLogin){
        showLoginView(listener,needAutoLogin,true);
    }
    public void showLoginView(XinydInterface.onXinydLoginListener listener,boolean needAutoLogin,boolean isShowCancelImg){
        this.listener=listener;
        this.isGuestAutoLogin=needAutoLogin;
        // Refreshing the count before any login keeps addLoginCount incrementing from the
        // persisted value rather than from a stale in-memory one.
        loginCount=readFileLoginCount();
        List<XinydUser> userList=getUserList();
        // A stored account takes priority over guest auto login; if its silent login is cancelled
        // or fails, the user lands on the login view, after a toast for a failure.
        if (userList.size()>0){
            viewManager=new ViewManager(this,activity,needAutoLogin,false,isShowCancelImg);
            // The savedAccountLogin wrapper already counts anonymous successes, so this callback
            // does not call addLoginCount again.
            savedAccountLogin(userList.get(0),new XinydInterface.onXinydLoginListener() {
                @Override
                public void onCanceled() {
                    viewManager.showLogin();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    XinydUtils.logE("errorMessage:"+errorMessage);
                    viewManager.showToast(errorMessage);
                    viewManager.showLogin();
                }

                @Override
                public void onSuccessed(XinydUser user) {
                    viewManager.showLoginSuccess(user);
                }
            });
        }else {
            // Only the no-stored-account branch passes true as the fourth ViewManager flag.
            viewManager=new ViewManager(this,activity,needAutoLogin,true,isShowCancelImg);

            if (needAutoLogin){
                XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
                    @Override
                    public void onCanceled() {
                        viewManager.showLogin();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        XinydUtils.logE("errorMessage:"+errorMessage);
                        viewManager.showToast(errorMessage);
                        viewManager.showLogin();
                    }

                    @Override
                    public void onSuccessed(XinydUser user) {
                        //有可能取到guest
                        if (user.getUserTpType().equals("anonymous")){
                            addLoginCount();
                            viewManager.showLoginSuccess(user);
                        }else {
                            viewManager.showLogin();
                        }

                    }
                });
            }else {
                viewManager.showLogin();
            }
        }

    }

    /**
     * The parameter listener shadows the field, so the result goes only to the caller's callback;
     * the wrapper counts an anonymous success before forwarding it, and cancel and failure pass
     * through unchanged.
     */
    public void savedAccountLogin(XinydUser user, XinydInterface.onXinydLoginListener listener){
        XinydLogin.savedAccountLogin(user, new XinydInterface.onXinydLoginListener() {
            @Override
            public void onCanceled() {
                listener.onCanceled();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode,errorMessage);
            }

            @Override
            public void onSuccessed(XinydUser user) {
                if (user.getUserTpType().equals("anonymous")){
                    addLoginCount();
                }
                listener.onSuccessed(user);
            }
        });
    }

    /**
     * Package-private hook that forwards to the stored outer listener; showLoginView or
     * showChooseAccountView must have set it first.
     */
    void loginSuccess(XinydUser user){
        listener.onSuccessed(user);
    }

    /**
     * True when loginCount is 1, 4, 7 and so on in either mode. For example, a count of 4 gives
     * 4%3 == 1, so it prompts, while counts of 3 and 5 do not. A fresh file value of 0 never
     * prompts.
     */
    public boolean isShowGuestLoginPrompt(){
        if (isGuestAutoLogin&&loginCount%3==1){
            return true;
        }
        if (!isGuestAutoLogin&&(loginCount==1||loginCount%3==1)){
            return true;
        }
        return false;
    }

    /**
     * Any failure, such as a missing file or non-numeric content, resets the field to 0 and
     * rewrites the file with "0". On success the field is left alone, and the caller assigns the
     * return value.
     */
    public int readFileLoginCount(){
        try {
            return Integer.parseInt(XinydFileUtils.readContentFromFile(XinydFileUtils.getLocalFile(null,"","login_count.txt")));
        }catch (Exception e){
            loginCount=0;
            XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null,"","login_count.txt"),"0",false);
            return loginCount;
        }
    }
    /**
     * Overwrites the file (append false) with the new total, so the file mirrors the field as long
     * as readFileLoginCount ran earlier in this session.
     */
    public void addLoginCount(){
        loginCount++;
        XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null,"","login_count.txt"),loginCount+"",false);
    }


    /**
     *绑定邮箱
     * @param eamil
     * @param listener
     */
    public void bindEmail_sendVerificationCode(final String eamil, final DoRequestListener listener) {
        // The format check runs inside the thread too, so even a local rejection reaches the
        // listener on the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Pattern p = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
                Matcher m = p.matcher(eamil);
                if(!m.matches()){

                    // A local rejection is reported with code 1, and no request is sent.
                    listener.OnFail(1, LanguageSupport.getString(164));
                    return;
                }
                Map<String,String> requestParam=new HashMap<>();
                // Needs a logged-in Constant.currentUser whose id identifies the account on the
                // server.
                requestParam.put("uid",Constant.currentUser.getUserID());
                requestParam.put("bind_email",eamil);
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"send_bind_email");
                    JSONObject jsonObject=new JSONObject(string);
                    // getInt throws when error_code is absent; that, like a non-JSON reply, ends
                    // in the catch block as OnException.
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        // The masked address comes from data, or is "" when the key is absent; a
                        // reply with no data object throws inside the try and is reported as
                        // OnException.
                        String asterisk_bind_email= dataObject.optString("asterisk_bind_email","");
                        listener.OnSuccess(asterisk_bind_email);
                    }else {
                        listener.OnFail(errorCode, jsonObject.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }

            }
        }).start();

    }
    /**
     * 绑定邮箱（校验验证码并绑定）
     */

    public void bindEmail_bind(final String email, final String verificationCode, final DoRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> requestParam=new HashMap<>();
                requestParam.put("uid",Constant.currentUser.getUserID());
                requestParam.put("bind_email",email);
                requestParam.put("token",verificationCode);
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"bind_email");
                    JSONObject jsonObject=new JSONObject(string);
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        // The inner caller hears first, then the outer listener stored by
                        // bindEmailView learns that the whole bind flow finished.
                        listener.OnSuccess("");
                        bindEmailListener.OnSuccess("");
                    }else {
                        listener.OnFail(errorCode, jsonObject.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }

            }
        }).start();
    }
    void bindEmailCancel(){
        // Code 0 marks cancellation; server failures here always carry a nonzero code, because 0
        // means success, so callers can tell the two apart.
        bindEmailListener.OnFail(0,null);
    }
    public void bindEmailView(DoRequestListener listener){
        // Reuses the ViewManager from a login flow if one exists; otherwise the two-argument
        // constructor builds one for this screen alone.
        if (viewManager==null){
            viewManager=new ViewManager(this,activity);
        }
        bindEmailListener=listener;
        viewManager.showBindEmail();
    }

    /**
     * Returns the masked bound address for the current user, or "" when the reply has none.
     */
    public void checkBindEmail(final DoRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> requestParam=new HashMap<>();
                requestParam.put("uid",Constant.currentUser.getUserID());
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"check_bind_email");
                    JSONObject jsonObject=new JSONObject(string);
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        String asterisk_bind_email= dataObject.optString("asterisk_bind_email","");
                        listener.OnSuccess(asterisk_bind_email);
                    }else {
                        listener.OnFail(errorCode, jsonObject.optString("error_msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }

            }
        }).start();

    }
    public void forgetPassword_checkVerificationCode(final boolean isEmail,final String method, final String verificationCode, final DoRequestListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> requestParam=new HashMap<>();
                // isEmail picks the lookup key: bind_email for a bound address, or login_email for
                // an account name.
                if (isEmail){
                    requestParam.put("bind_email",method);
                }else {
                    requestParam.put("login_email",method);
                }
                requestParam.put("token",verificationCode);
                requestParam.put("type","reset_pwd");
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"validate_email_token");
                    JSONObject jsonObject=new JSONObject(string);
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        listener.OnSuccess("");
                    }else {
                        // The server's own code is replaced by 1 here, and no stack trace is
                        // printed, unlike the bind requests.
                        listener.OnFail(1, jsonObject.optString("error_msg"));
                    }

                } catch (Exception e) {
                    listener.OnException(e);
                }

            }
        }).start();
    }

    public void forgetPassword_sendVerificationCode(final boolean isEmail,final String method,final DoRequestListener listener) {
        // Unlike the other checks, this one runs on the caller's thread before the thread starts,
        // so a rejection is delivered synchronously.
        Pattern p = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
        Matcher m = p.matcher(method);
        if(!m.matches()){
            // The message id depends on isEmail, so the two input kinds get different texts.
            int textId=isEmail?136:137;
            listener.OnFail(1, LanguageSupport.getString(textId));
            return;

        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> requestParam=new HashMap<>();
                if (isEmail){
                    requestParam.put("bind_email",method);
                }else {
                    requestParam.put("login_email",method);
                }
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"send_reset_pwd_email");
                    JSONObject jsonObject=new JSONObject(string);
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        String asterisk_bind_email= dataObject.optString("asterisk_bind_email","");
                        listener.OnSuccess(asterisk_bind_email);
                    }else {
                        // As with token validation, a server failure is reported as code 1 rather
                        // than the returned code.
                        listener.OnFail(1, jsonObject.optString("error_msg"));
                    }

                } catch (Exception e) {
                    listener.OnException(e);
                }

            }
        }).start();

    }

    /**
     * 换绑邮箱（发送邮件）
     */
    public void changeBindEmail_sendVerificationCode(final DoRequestListener listener) {
        // First step of rebinding: it mails a code to the currently bound address and returns that
        // address masked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> requestParam=new HashMap<>();
                requestParam.put("uid",Constant.currentUser.getUserID());
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"send_unbind_email");
                    JSONObject jsonObject=new JSONObject(string);
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        String asterisk_bind_email= dataObject.optString("asterisk_bind_email","");
                        listener.OnSuccess(asterisk_bind_email);
                    }else {
                        listener.OnFail(errorCode, jsonObject.optString("error_msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }

            }
        }).start();

    }
    /**
     * 2.换绑邮箱（验证邮件）
     * （1）解除原邮箱的绑定验证
     * @param verificationCode
     */
    public void changeBindEmail_checkVerificationCode(final String verificationCode, final DoRequestListener listener){
        // Second step: it validates the code from the old address with type unbind_email; failures
        // are reported as code 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> requestParam=new HashMap<>();
                requestParam.put("uid",Constant.currentUser.getUserID());
                requestParam.put("token",verificationCode);
                requestParam.put("type","unbind_email");
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"validate_email_token");
                    JSONObject jsonObject=new JSONObject(string);
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        listener.OnSuccess("");
                    }else {
                        listener.OnFail(1, jsonObject.optString("error_msg"));
                    }

                } catch (Exception e) {
                    listener.OnException(e);
                }

            }
        }).start();
    }
    /**
     * 换绑邮箱（向新邮箱发送验证码）
     * @param newEamil
     */
    public void changeBindEmail_sendNewVerificationCode(final String newEamil, final String verificationCode, final DoRequestListener listener){
        // Third step: it checks the new address on the worker thread, then sends it along with the
        // old-address token, so that token must be kept from step two.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Pattern p = Pattern.compile("^[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]*$");
                Matcher m = p.matcher(newEamil);
                if(!m.matches()){
                    listener.OnFail(1, LanguageSupport.getString(185));
                    return;
                }
                Map<String,String> requestParam=new HashMap<>();
                requestParam.put("uid",Constant.currentUser.getUserID());
                requestParam.put("rebind_email",newEamil);
                requestParam.put("token",verificationCode);
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"send_rebind_email");
                    JSONObject jsonObject=new JSONObject(string);
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        JSONObject dataObject=jsonObject.optJSONObject("data");
                        String asterisk_bind_email= dataObject.optString("asterisk_bind_email","");
                        listener.OnSuccess(asterisk_bind_email);
                    }else {
                        listener.OnFail(errorCode, jsonObject.optString("error_msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }

            }
        }).start();

    }
    /**
     * 4.换绑邮箱（绑定邮箱成功）
     */
    public void changeBindEmail_bind(final String newEmail, final String newVerificationCode, final DoRequestListener listener){
        // Final step: it uses the code sent to the new address; on success both the inner listener
        // and changeBindEmailListener are told.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> requestParam=new HashMap<>();
                requestParam.put("uid",Constant.currentUser.getUserID());
                requestParam.put("rebind_email",newEmail);
                requestParam.put("token",newVerificationCode);
                try {
                    String string= XinydNetwork.makeRequest(Constant.platformURL,requestParam,"rebind_email");
                    JSONObject jsonObject=new JSONObject(string);
                    int errorCode=jsonObject.getInt("error_code");
                    if (errorCode==0){
                        listener.OnSuccess("");
                        changeBindEmailListener.OnSuccess("");
                    }else {
                        listener.OnFail(errorCode, jsonObject.optString("error_msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.OnException(e);
                }

            }
        }).start();

    }

    /**
     * Stores the outer listener before the request starts, because the nested callbacks read it.
     * The view opens only after the first code has been sent, from the request thread, and shows
     * the masked address.
     */
    public void changeBindEmailView(DoRequestListener listener){
        if (viewManager==null){
            viewManager=new ViewManager(this,activity);
        }
        changeBindEmailListener=listener;
        changeBindEmail_sendVerificationCode(new DoRequestListener() {
            @Override
            public void OnException(Exception e) {
                changeBindEmailListener.OnException(e);
            }

            @Override
            public void OnFail(int errorCode, String errorMessage) {
                changeBindEmailListener.OnFail(errorCode, errorMessage);
            }

            @Override
            public void OnSuccess(String data) {
                viewManager.showChangeBindEmail(data);
            }
        });
    }
    /**
     * Same code 0 with null message cancellation signal as bindEmailCancel.
     */
    void changeBindEmailCancel(){
        changeBindEmailListener.OnFail(0,null);
    }

    /**
     * 通用请求接口listner
     */
    public interface DoRequestListener {
        /**
         * Receives the masked email for send and check requests, or "" for steps that return
         * nothing.
         */
        void OnSuccess(String data);

        /**
         * Carries the server code, 1 for a local format rejection and for remapped token or reset
         * failures, or 0 with a null message for a user cancel.
         */
        void OnFail(int errorCode, String errorMessage);

        /**
         * Receives network, JSON-parsing and missing-field errors raised while a request runs.
         */
        void OnException(Exception e);
    }
}
