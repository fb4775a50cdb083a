package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in (see PlatformServer): accounts and logins. It keeps the accounts it
 * makes, one guest per device, email accounts by their address and third-party accounts by their
 * user id. A login starts a session and sets it in the four QQW* cookies, which the session login
 * and the account requests must bring back. No mail is sent: a verification code is printed, as
 * the mail to the address would carry it.
 */
class AccountApi {
    static class Account {
        final String uid;
        final String createTime = String.valueOf(System.currentTimeMillis() / 1000);
        String tpType;
        String tpId;
        String nickname;
        String loginEmail = "";
        String password = "";
        String bindEmail = "";
        String sid = "";
        String token = "";
        /** Bound third parties: code → their user id, and code → the access token last given. */
        final Map<String, String> tps = new LinkedHashMap<String, String>();
        final Map<String, String> tpTokens = new HashMap<String, String>();

        Account(String uid, String tpType, String tpId, String nickname) {
            this.uid = uid;
            this.tpType = tpType;
            this.tpId = tpId;
            this.nickname = nickname;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> guests = new HashMap<String, Account>();
    private final Map<String, Account> emails = new HashMap<String, Account>();
    private final Map<String, Account> tpUsers = new HashMap<String, Account>();
    /** Verification codes mailed, by purpose and account. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int lastUid = 10000;

    static void register(PlatformServer server) {
        AccountApi api = new AccountApi();
        server.on("guest_login", api::guestLogin);
        server.on("session_login", api::sessionLogin);
        server.on("email_login", api::emailLogin);
        server.on("register_account", api::registerAccount);
        server.on("update_account", api::updateAccount);
        server.on("reset_password", api::resetPassword);
        server.on("tp_login", api::tpLogin);
        server.on("tp_bind", api::tpBind);
        server.on("tp_unbind", api::tpUnbind);
        server.on("get_bind_tp_info", api::bindInfo);
        server.on("get_tp_user_game_info", api::tpUserGameInfo);
        server.on("send_bind_email", api::sendBindEmail);
        server.on("bind_email", api::bindEmail);
        server.on("check_bind_email", api::checkBindEmail);
        server.on("send_reset_pwd_email", api::sendResetPasswordEmail);
        server.on("validate_email_token", api::validateEmailToken);
        server.on("send_unbind_email", api::sendUnbindEmail);
        server.on("send_rebind_email", api::sendRebindEmail);
        server.on("rebind_email", api::rebindEmail);
        server.on("get_third_token", api::getThirdToken);
        server.on("update_third_token", api::updateThirdToken);
        server.on("get_third_token_by_code", api::getThirdTokenByCode);
        server.on("get_tp_user_id_by_token", api::getTpUserIdByToken);
        server.on("get_uid_by_tp_user_id", api::getUidByTpUserId);
        server.on("login/goo", api::googleWebLogin);
    }

    private synchronized PlatformServer.Reply guestLogin(PlatformServer.Request request) throws Exception {
        String device = request.param("device_id");
        if (device.isEmpty()) {
            return PlatformServer.Reply.error(2000, "No device id");
        }
        Account account = guests.get(device);
        if (account == null) {
            account = newAccount("anonymous", device, null);
            guests.put(device, account);
        }
        return login(account);
    }

    private synchronized PlatformServer.Reply sessionLogin(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        return account == null ? sessionExpired() : login(account);
    }

    private synchronized PlatformServer.Reply emailLogin(PlatformServer.Request request) throws Exception {
        String email = request.param("login_email");
        if (email.isEmpty()) {
            return PlatformServer.Reply.error(2001, "Please enter your email");
        }
        Account account = emails.get(email);
        if (account == null) {
            return PlatformServer.Reply.error(2005, "No account with this email");
        }
        if (!account.password.equals(request.param("password"))) {
            return PlatformServer.Reply.error(2003, "Wrong password");
        }
        return login(account);
    }

    private synchronized PlatformServer.Reply registerAccount(PlatformServer.Request request) throws Exception {
        PlatformServer.Reply refused = checkNewAccount(request);
        if (refused != null) {
            return refused;
        }
        Account account = newAccount("email", "", null);
        setEmailLogin(account, request);
        return login(account);
    }

    /** A guest becomes an email account; its session stays. */
    private synchronized PlatformServer.Reply updateAccount(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        if (!account.tpType.equals("anonymous")) {
            return PlatformServer.Reply.error(2006, "Only a guest account can be bound to an email");
        }
        PlatformServer.Reply refused = checkNewAccount(request);
        if (refused != null) {
            return refused;
        }
        guests.values().remove(account);
        setEmailLogin(account, request);
        return PlatformServer.Reply.ok(user(account));
    }

    private synchronized PlatformServer.Reply resetPassword(PlatformServer.Request request) throws Exception {
        Account account = byEmailParam(request);
        if (account == null || !checkCode("reset:" + account.uid, request.param("token"))) {
            return wrongCode();
        }
        if (request.param("password").length() < 6) {
            return PlatformServer.Reply.error(2004, "The password must have at least 6 characters");
        }
        codes.remove("reset:" + account.uid);
        account.password = request.param("password");
        return login(account);
    }

    private synchronized PlatformServer.Reply tpLogin(PlatformServer.Request request) throws Exception {
        String code = request.param("tp_code");
        String tpUserId = request.param("tp_user_id");
        if (code.isEmpty() || tpUserId.isEmpty()) {
            return PlatformServer.Reply.error(2100, "No third-party account");
        }
        Account account = tpUsers.get(code + ":" + tpUserId);
        if (account == null) {
            account = newAccount(code, tpUserId, request.param("tp_user_name"));
            bindTp(account, request);
        }
        account.tpTokens.put(code, request.param("access_token"));
        return login(account);
    }

    /**
     * Binds a third-party account to the session's user. A guest takes the third party's name and
     * type. An account bound to another user is refused, with that user as the data.
     */
    private synchronized PlatformServer.Reply tpBind(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        String code = request.param("tp_code");
        Account owner = tpUsers.get(code + ":" + request.param("tp_user_id"));
        if (owner != null && owner != account) {
            JSONObject reply = new JSONObject().put("error_code", 2102)
                    .put("error_msg", "This account is bound to another user").put("data", user(owner));
            return PlatformServer.Reply.raw(reply.toString(), "application/json");
        }
        if (account.tps.containsKey(code) && owner == null) {
            return PlatformServer.Reply.error(2103, "A " + code + " account is bound already");
        }
        if (account.tpType.equals("anonymous")) {
            guests.values().remove(account);
            account.tpType = code;
            account.tpId = request.param("tp_user_id");
            account.nickname = request.param("tp_user_name");
        }
        bindTp(account, request);
        account.tpTokens.put(code, request.param("access_token"));
        return PlatformServer.Reply.ok(user(account));
    }

    private synchronized PlatformServer.Reply tpUnbind(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        String code = request.param("tp_code");
        if (!account.tps.containsKey(code)) {
            return PlatformServer.Reply.error(2104, "No " + code + " account is bound");
        }
        if (account.tpType.equals(code)) {
            return PlatformServer.Reply.error(2105, "This account logs in with " + code + ", which can't be unbound");
        }
        tpUsers.remove(code + ":" + account.tps.remove(code));
        return PlatformServer.Reply.ok(user(account));
    }

    private synchronized PlatformServer.Reply bindInfo(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        return account == null ? sessionExpired() : PlatformServer.Reply.ok(user(account));
    }

    private synchronized PlatformServer.Reply tpUserGameInfo(PlatformServer.Request request) throws Exception {
        Account account = tpUsers.get(request.param("tp_code") + ":" + request.param("tp_user_id"));
        if (account == null) {
            return PlatformServer.Reply.error(2106, "No game account is bound to this " + request.param("tp_code") + " account");
        }
        return PlatformServer.Reply.ok(user(account));
    }

    private synchronized PlatformServer.Reply sendBindEmail(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        String email = request.param("bind_email");
        if (!email.contains("@")) {
            return PlatformServer.Reply.error(2002, "Please enter a valid email");
        }
        return mail(email, "bind:" + account.uid + ":" + email);
    }

    private synchronized PlatformServer.Reply bindEmail(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        String key = "bind:" + account.uid + ":" + request.param("bind_email");
        if (!checkCode(key, request.param("token"))) {
            return wrongCode();
        }
        codes.remove(key);
        account.bindEmail = request.param("bind_email");
        return PlatformServer.Reply.ok(null);
    }

    private synchronized PlatformServer.Reply checkBindEmail(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        return PlatformServer.Reply.ok(new JSONObject().put("asterisk_bind_email", mask(account.bindEmail)));
    }

    /** The code goes to the bound email, or to the account's own address when none is bound. */
    private synchronized PlatformServer.Reply sendResetPasswordEmail(PlatformServer.Request request) throws Exception {
        Account account = byEmailParam(request);
        if (account == null) {
            return PlatformServer.Reply.error(2005, "No account with this email");
        }
        return mail(account.bindEmail.isEmpty() ? account.loginEmail : account.bindEmail, "reset:" + account.uid);
    }

    private synchronized PlatformServer.Reply validateEmailToken(PlatformServer.Request request) throws Exception {
        Account account = request.param("type").equals("unbind_email") ? session(request) : byEmailParam(request);
        String purpose = request.param("type").equals("unbind_email") ? "unbind:" : "reset:";
        if (account == null || !checkCode(purpose + account.uid, request.param("token"))) {
            return wrongCode();
        }
        return PlatformServer.Reply.ok(null);
    }

    private synchronized PlatformServer.Reply sendUnbindEmail(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        if (account.bindEmail.isEmpty()) {
            return PlatformServer.Reply.error(2007, "No email is bound");
        }
        return mail(account.bindEmail, "unbind:" + account.uid);
    }

    /** The code sent to the old address must come along. */
    private synchronized PlatformServer.Reply sendRebindEmail(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        if (!checkCode("unbind:" + account.uid, request.param("token"))) {
            return wrongCode();
        }
        String email = request.param("rebind_email");
        if (!email.contains("@")) {
            return PlatformServer.Reply.error(2002, "Please enter a valid email");
        }
        return mail(email, "rebind:" + account.uid + ":" + email);
    }

    private synchronized PlatformServer.Reply rebindEmail(PlatformServer.Request request) throws Exception {
        Account account = session(request);
        if (account == null) {
            return sessionExpired();
        }
        String key = "rebind:" + account.uid + ":" + request.param("rebind_email");
        if (!checkCode(key, request.param("token"))) {
            return wrongCode();
        }
        codes.remove(key);
        codes.remove("unbind:" + account.uid);
        account.bindEmail = request.param("rebind_email");
        return PlatformServer.Reply.ok(null);
    }

    /** FacebookHelper reads the token beside error_code. */
    private synchronized PlatformServer.Reply getThirdToken(PlatformServer.Request request) throws Exception {
        Account account = accounts.get(request.param("uid"));
        String code = request.param("tp_code");
        if (account == null || !account.tps.containsKey(code) || account.tpTokens.get(code) == null) {
            return PlatformServer.Reply.error(2107, "No " + code + " token");
        }
        JSONObject reply = new JSONObject().put("error_code", 0).put("error_msg", "")
                .put("access_token", account.tpTokens.get(code)).put("tp_user_id", account.tps.get(code));
        return PlatformServer.Reply.raw(reply.toString(), "application/json");
    }

    private synchronized PlatformServer.Reply updateThirdToken(PlatformServer.Request request) throws Exception {
        Account account = accounts.get(request.param("uid"));
        String code = request.param("tp_code");
        if (account == null || !request.param("tp_user_id").equals(account.tps.get(code))) {
            return PlatformServer.Reply.error(2104, "No such " + code + " account is bound");
        }
        account.tpTokens.put(code, request.param("access_token"));
        return PlatformServer.Reply.ok(null);
    }

    /** Play Games' server auth code for a token: Google can't be asked here, so the token is the stand-in's own. */
    private synchronized PlatformServer.Reply getThirdTokenByCode(PlatformServer.Request request) throws Exception {
        if (request.param("auth_code").isEmpty() || request.param("tp_user_id").isEmpty()) {
            return PlatformServer.Reply.error(2108, "No auth code");
        }
        return PlatformServer.Reply.ok(new JSONObject().put("access_token", UUID.randomUUID().toString()));
    }

    /** The user id ("sub") in a Google ID token; its signature can't be checked here. */
    private synchronized PlatformServer.Reply getTpUserIdByToken(PlatformServer.Request request) throws Exception {
        String[] parts = request.param("token").split("\\.");
        try {
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return PlatformServer.Reply.ok(new JSONObject().put("tp_user_id", claims.getString("sub")));
        } catch (Exception e) {
            return PlatformServer.Reply.error(2109, "Invalid ID token");
        }
    }

    /**
     * The platform's Google sign-in page, which the browser opens. Google can't be had: the Google
     * account is the one made from the device, and the browser is sent back to the app's return_url
     * with its id, name and email.
     */
    private synchronized PlatformServer.Reply googleWebLogin(PlatformServer.Request request) throws Exception {
        String device = request.param("device_id");
        String returnUrl = request.param("return_url");
        if (device.isEmpty() || returnUrl.isEmpty()) {
            return PlatformServer.Reply.error(2000, "No device id or return url");
        }
        String id = new java.math.BigInteger(PlatformServer.md5("google:" + device).substring(0, 16), 16).toString();
        return PlatformServer.Reply.redirect(returnUrl + "?id=" + id + "&name=" + URLEncoder.encode("Google user " + id.substring(0, 6), "UTF-8").replace("+", "%20")
                + "&email=" + URLEncoder.encode("user" + id + "@gmail.example", "UTF-8"));
    }

    private synchronized PlatformServer.Reply getUidByTpUserId(PlatformServer.Request request) throws Exception {
        JSONArray ids = new JSONArray(request.param("tp_user_id_array"));
        JSONObject uids = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            Account account = tpUsers.get(request.param("tp_code") + ":" + ids.optString(i));
            if (account != null) {
                uids.put(ids.optString(i), account.uid);
            }
        }
        return PlatformServer.Reply.ok(uids);
    }

    private Account newAccount(String tpType, String tpId, String nickname) {
        String uid = String.valueOf(++lastUid);
        Account account = new Account(uid, tpType, tpId, nickname == null ? "Guest " + uid : nickname);
        accounts.put(uid, account);
        return account;
    }

    private void bindTp(Account account, PlatformServer.Request request) {
        account.tps.put(request.param("tp_code"), request.param("tp_user_id"));
        tpUsers.put(request.param("tp_code") + ":" + request.param("tp_user_id"), account);
    }

    private PlatformServer.Reply checkNewAccount(PlatformServer.Request request) {
        String email = request.param("login_email");
        if (email.isEmpty()) {
            return PlatformServer.Reply.error(2001, "Please enter your email");
        }
        if (!email.contains("@")) {
            return PlatformServer.Reply.error(2002, "Please enter a valid email");
        }
        if (emails.containsKey(email)) {
            return PlatformServer.Reply.error(2008, "This email is registered already");
        }
        if (request.param("password").length() < 6) {
            return PlatformServer.Reply.error(2004, "The password must have at least 6 characters");
        }
        return null;
    }

    private void setEmailLogin(Account account, PlatformServer.Request request) {
        account.tpType = "email";
        account.tpId = request.param("login_email");
        account.nickname = request.param("login_email");
        account.loginEmail = request.param("login_email");
        account.password = request.param("password");
        emails.put(account.loginEmail, account);
    }

    /** A new session for the account, set in the cookies. */
    private PlatformServer.Reply login(Account account) throws Exception {
        account.sid = UUID.randomUUID().toString().replace("-", "");
        account.token = UUID.randomUUID().toString().replace("-", "");
        return PlatformServer.Reply.ok(user(account))
                .cookie("QQWSID", account.sid)
                .cookie("QQWTOKEN", account.token)
                .cookie("QQWUID", account.uid)
                .cookie("QQWUNAME", URLEncoder.encode(account.nickname, "UTF-8"));
    }

    /** The account whose session the cookies bring, if the request's uid (when given) is that account's. */
    private Account session(PlatformServer.Request request) {
        Account account = accounts.get(request.cookies.get("QQWUID"));
        if (account == null || account.token.isEmpty() || !account.token.equals(request.cookies.get("QQWTOKEN"))
                || !account.sid.equals(request.cookies.get("QQWSID"))) {
            return null;
        }
        String uid = request.param("uid");
        return uid.isEmpty() || uid.equals(account.uid) ? account : null;
    }

    private Account byEmailParam(PlatformServer.Request request) {
        if (request.params.has("login_email")) {
            return emails.get(request.param("login_email"));
        }
        String email = request.param("bind_email");
        for (Account account : accounts.values()) {
            if (!email.isEmpty() && (email.equals(account.bindEmail) || email.equals(account.loginEmail))) {
                return account;
            }
        }
        return null;
    }

    private JSONObject user(Account account) throws Exception {
        return new JSONObject()
                .put("uid", account.uid)
                .put("tp_type", account.tpType)
                .put("tp_id", account.tpId)
                .put("tp_data", new JSONObject().put("nickname", account.nickname).put("email", account.loginEmail))
                .put("create_time", account.createTime)
                .put("bind_tp_array", new JSONArray(account.tps.keySet()));
    }

    private PlatformServer.Reply mail(String address, String key) throws Exception {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key, code);
        System.out.println("[backend mail to " + address + "] verification code " + code);
        return PlatformServer.Reply.ok(new JSONObject().put("asterisk_bind_email", mask(address)));
    }

    private boolean checkCode(String key, String code) {
        return !code.isEmpty() && code.equals(codes.get(key));
    }

    private static String mask(String email) {
        int at = email.indexOf('@');
        return at < 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    private static PlatformServer.Reply sessionExpired() {
        return PlatformServer.Reply.error(1101, "The session has expired; please log in again");
    }

    private static PlatformServer.Reply wrongCode() {
        return PlatformServer.Reply.error(2009, "Wrong verification code");
    }
}
