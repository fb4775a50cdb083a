/*
 * Runs login and account flows through Xinyd and the login windows the SDK lays over the activity.
 * The flows covered are guest login, email register and login, password reset, binding and
 * unbinding third-party accounts, a second login from a saved session, and the Facebook and Google
 * entry points. Tests drive the windows only by the text or hint of their views: click and type
 * wait for a matching view in the newest window that has one. Every login reaches one listener
 * that keeps successes and failures in separate thread-safe lists. Requests are checked on the
 * base test's server by their name and params.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.login.model.XinydUser;
import com.facebook.FacebookActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testing.SdkTest;

/** Logins and accounts through Xinyd, the login windows and the backend stand-in. */
public class LoginTest extends SdkTest {
    private final List<XinydUser> loggedIn = new CopyOnWriteArrayList<XinydUser>();
    private final List<String> failed = new CopyOnWriteArrayList<String>();
    /**
     * Failures are stored as "code:message" and a cancel as "canceled" in the same list, so one
     * entry shows which of the two happened.
     */
    private final XinydInterface.onXinydLoginListener listener = new XinydInterface.onXinydLoginListener() {
        @Override
        public void onSuccessed(XinydUser user) {
            loggedIn.add(user);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            failed.add(errorCode + ":" + errorMsg);
        }

        @Override
        public void onCanceled() {
            failed.add("canceled");
        }
    };

    @Test
    public void guestLoginGivesSessionAndToken() {
        XinydUser user = loginAsGuest();

        assertEquals("anonymous", user.getUserTpType());
        assertFalse(user.getUserSession().getSID().isEmpty());
        assertFalse(user.getUserSession().getToken().isEmpty());
        // The session's uid must equal the user's id.
        assertEquals(user.getUserID(), user.getUserSession().getUID());
        // The guest login request must carry the device id kept in Constant.
        assertEquals(Constant.deviceID, server.last("guest_login").param("device_id"));
    }

    @Test
    public void registeredEmailLogsInAndAWrongPasswordIsRefused() {
        Xinyd.login(listener);
        // Login starts as a guest; skipping the bind prompt and opening the login choice from the
        // welcome bar leads to the register window.
        click("Skip");
        openLoginChoice();
        click("Register");
        type("Email", "ann@example.com");
        type("Password", "secret1");
        click("Register and log in");
        openLoginChoice();
        // The uid after registering, kept to show the refused login below changes nothing.
        String annUid = Constant.currentUser.getUserID();
        click("Log in");
        type("Email or account", "ann@example.com");
        type("Password", "secret2");
        click("Log in");
        // The refusal shows up as a toast while the login window stays open, so the same fields
        // are retyped right after.
        await(() -> "Wrong password".equals(lastToast()));
        // The refused login leaves the account that was logged in as it was.
        assertEquals(annUid, Constant.currentUser.getUserID());
        type("Password", "secret1");
        click("Log in");
        hideWelcomeBar();

        // The test expects exactly one success for the whole flow, the final email login, and not
        // one per login the flow went through.
        assertEquals(1, loggedIn.size());
        assertEquals("email", loggedIn.get(0).getUserTpType());
        // The nickname in the third-party data is the registered address.
        assertEquals("ann@example.com", loggedIn.get(0).getStringFromTpData("nickname"));
        assertEquals(loggedIn.get(0).getUserID(), loggedIn.get(0).getUserSession().getUID());
    }

    @Test
    public void anEmptyEmailInTheLoginWindowsIsRefused() {
        Xinyd.login(listener);
        click("Skip");
        openLoginChoice();
        click("Log in");
        // The first click opens the email login window; the second submits it with the email field
        // left empty.
        click("Log in");

        await(() -> "Please enter your email".equals(lastToast()));
        // The empty address still goes to the server as an email_login request, unlike the reset
        // flow below, which checks the address before sending.
        assertEquals("", server.last("email_login").param("login_email"));
        assertTrue(loggedIn.isEmpty());

        // Asking for a password reset, the window checks the address itself.
        click("Forgot password?");
        click("Bound email");
        click("Next");
        await(() -> "Please enter a valid email".equals(lastToast()));
        // No reset request is sent for the invalid address.
        assertNull(server.last("send_reset_pwd_email"));
    }

    @Test
    public void backFromTheResetCodeReturnsToTheResetAddress() {
        Xinyd.login(listener);
        click("Skip");
        openLoginChoice();
        click("Register");
        type("Email", "bo@example.com");
        type("Password", "secret1");
        click("Register and log in");
        openLoginChoice();
        click("Log in");
        click("Forgot password?");
        click("Bound email");
        type("Bound email", "bo@example.com");
        click("Next");
        // The code window appears once the reset email request has been answered.
        await(() -> find("Verification code") != null);
        click("Back");
        // Back removes the code window and uncovers the address window, whose Next is clicked
        // again.
        await(() -> find("Verification code") == null);
        click("Next");

        // Two send_reset_pwd_email requests show that Next still works after going back.
        await(() -> server.requests().stream().filter(r -> r.name.equals("send_reset_pwd_email")).count() == 2);
    }

    @Test
    public void bindAndUnbindChangeTheBindList() throws Exception {
        loginAsGuest();
        // Each handler calls onSuccessed at once with a fixed id, name and token for its type, so
        // tpBind completes without any other login screen.
        XinydLibSupporter.registerTpLoginHandler("vk", l -> l.onSuccessed(XinydThirdPartyUtils.getParams("vk-7", "Vika", "vk-token", "")));
        XinydLibSupporter.registerTpLoginHandler("line", l -> l.onSuccessed(XinydThirdPartyUtils.getParams("line-3", "Lin", "line-token", "")));

        assertEquals("bound", bind("vk"));
        assertEquals("bound", bind("line"));
        // The bind list is a JSON array string in the order the accounts were bound.
        assertEquals("[\"vk\",\"line\"]", bindList());
        // After both binds, the current user's type is vk, the first one bound.
        assertEquals("vk", Constant.currentUser.getUserTpType());

        // The game account a third-party account is bound to.
        List<String> info = new CopyOnWriteArrayList<String>();
        Xinyd.getTpUserGameInfo("line", "", new XinydInterface.onGetTpUserGameInfoListener() {
            @Override
            public void onSuccessed(String gameInfo) {
                info.add(gameInfo);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String failInfo) {
                info.add(errorMsg);
            }

            @Override
            public void onCanceled() {
                info.add("canceled");
            }
        });
        await(() -> !info.isEmpty());
        // The game info is JSON whose uid is the current user's id, because line was bound to this
        // account.
        assertEquals(Constant.currentUser.getUserID(), new JSONObject(info.get(0)).optString("uid"));

        List<String> unbound = new CopyOnWriteArrayList<String>();
        Xinyd.tpUnBind("line", new XinydInterface.onTpUnBindListener() {
            @Override
            public void onSuccessed() {
                unbound.add("unbound");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                unbound.add(errorMsg);
            }
        });
        await(() -> !unbound.isEmpty());
        assertEquals("unbound", unbound.get(0));
        // Unbinding line leaves only vk in the list.
        assertEquals("[\"vk\"]", bindList());
    }

    @Test
    public void aSavedAccountLogsInAgainOnTheNextStart() {
        XinydUser first = loginAsGuest();
        String firstSid = first.getUserSession().getSID();

        // Clearing the current user and calling init again starts the SDK anew, so the next login
        // must come from the saved account.
        Constant.currentUser = new XinydUser();
        Xinyd.init(activity, 141, "en_EN", 11, "platform.example", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", true,
                "anonymous_only", activity.getPackageName(), activity.getPackageName());
        Xinyd.login(listener);
        hideWelcomeBar();

        // Index 1 is the second success, after the first guest login.
        XinydUser again = loggedIn.get(1);
        assertEquals(first.getUserID(), again.getUserID());
        // The saved uid and sid go out as the QQWUID and QQWSID cookies, while the new session
        // gets a sid of its own.
        assertEquals(first.getUserID(), server.last("session_login").cookies.get("QQWUID"));
        assertEquals(firstSid, server.last("session_login").cookies.get("QQWSID"));
        assertNotEquals(firstSid, again.getUserSession().getSID());
        // The saved account logs in without any email login.
        assertNull(server.last("email_login"));
    }

    @Test
    public void facebookAndGoogleLoginReportWhatTheirLibrariesAnswer() {
        // Facebook's login opens its activity; pressed back, it answers a cancel.
        Xinyd.facebookLogin(listener);
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        // A cancelled result with no intent must reach the listener as a cancel without sending
        // any tp_login request.
        Xinyd.xinydOnActivityResult(facebook.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("canceled", failed.get(0));
        assertNull(server.last("tp_login"));

        // Without Play services, Google's sign-in goes to the browser.
        Xinyd.googleLogin(listener);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser URL must start with the server URL, login/goo, game id 141 and the device
        // id; the assertion message is the URL, so a failure shows it.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(server.url() + "login/goo?game_id=141&device_id=" + Constant.deviceID));
    }

    private XinydUser loginAsGuest() {
        Xinyd.login(listener);
        // A new guest is asked to bind an account first.
        click("Skip");
        hideWelcomeBar();
        return loggedIn.get(0);
    }

    /** From the welcome bar to the choice of login: switch account, add account. */
    private void openLoginChoice() {
        click("Switch account");
        click("Add account");
    }

    /** The welcome bar hides after five seconds and then reports the login. */
    private void hideWelcomeBar() {
        // The count is taken first so the wait ends on a new success and not an earlier one.
        int before = loggedIn.size();
        // find matches whole texts, so this waits for a view whose text is exactly ", welcome
        // back!".
        await(() -> find(", welcome back!") != null);
        // Moves the main looper clock past the five seconds the bar stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> loggedIn.size() > before);
    }

    private String bind(String tp) {
        List<String> result = new CopyOnWriteArrayList<String>();
        Xinyd.tpBind(tp, new XinydInterface.onTpBindListener() {
            @Override
            public void onSuccessed(String bindData) {
                result.add("bound");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String info) {
                result.add(errorMsg);
            }

            @Override
            public void onCanceled() {
                result.add("canceled");
            }
        });
        await(() -> !result.isEmpty());
        return result.get(0);
    }

    private String bindList() {
        List<String> result = new CopyOnWriteArrayList<String>();
        Xinyd.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener() {
            @Override
            public void onSuccessed(String boundTps) {
                result.add(boundTps);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                result.add(errorMsg);
            }
        });
        await(() -> !result.isEmpty());
        return result.get(0);
    }

    private void click(String text) {
        // find returns null until the window with the view is shown, so the click waits for it
        // first.
        await(() -> find(text) != null);
        find(text).performClick();
    }

    private void type(String hint, String value) {
        await(() -> find(hint) != null);
        ((EditText) find(hint)).setText(value);
    }

    /** The text view showing the text (or hint) in the newest login window that has one. */
    private TextView find(String text) {
        // Windows are scanned from the last added, so when an older window shows the same text,
        // the top one wins.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            TextView found = find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A match needs the whole text or hint to be equal, which is how buttons are found by
            // label and edit fields by hint. A null hint becomes "null" through String.valueOf.
            return textView.getText().toString().equals(text) || String.valueOf(textView.getHint()).equals(text) ? textView : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the login windows' last toast. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast's view is taken as a ViewGroup whose first child is the message TextView; null
        // when no toast has been shown.
        return toast == null ? null : ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
    }
}
