package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see PlatformServer): privacy consent, the age check, experiment
 * groups and reCAPTCHA scores. No address lookup can be had on loopback, so the player's region
 * is the one the server holds for the device, else the country of the request's system_lang: an
 * EEA country gets the two-page consent, a US state with a strict privacy law the single-layer
 * one, until the device has consented to the current version. The age check keeps each account's
 * birthday and parent email and answers the panel that comes next.
 */
public class PrivacyApi {
    public static final int PRIVACY_VERSION = 2;
    public static final int ADULT_AGE = 18;
    private static final Set<String> EEA = new HashSet<String>(Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO"));
    private static final Set<String> USA_STRICT = new HashSet<String>(Arrays.asList("US-CA", "US-CO", "US-CT", "US-UT", "US-VA"));
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** One device's consent: the switches it chose and the policy version. */
    public static class Consent {
        public final int performance;
        public final int marketing;
        public final int version;
        public final String channel;

        Consent(int performance, int marketing, int version, String channel) {
            this.performance = performance;
            this.marketing = marketing;
            this.version = version;
            this.channel = channel;
        }
    }

    /** What the age check knows of an account: the birthday (seconds, 0 none), the parent email and their consent. */
    public static class AgeRecord {
        public long birthday;
        public String email = "";
        public boolean consented;
    }

    /** Regions by device id: a country code, or "US-XX" for a US state. */
    public final Map<String, String> regions = new HashMap<String, String>();
    public final Map<String, Consent> consents = new HashMap<String, Consent>();
    public final Map<String, AgeRecord> ages = new HashMap<String, AgeRecord>();
    /** Experiments by scene, each {exp_id, key, groups:[{group_key, ratio}]}. */
    public final Map<String, JSONArray> experiments = new HashMap<String, JSONArray>();
    public final List<JSONObject> experimentLogs = new ArrayList<JSONObject>();

    static void register(PlatformServer server) {
        PrivacyApi api = new PrivacyApi();
        server.keep(api);
        server.on("privacy_get_info", api::privacyInfo);
        server.on("privacy_update_status", api::updateStatus);
        server.on("account/adult_verification", api::adultVerification);
        server.on("age_review", api::ageReview);
        server.on("experimental/get_groups", request -> {
            synchronized (api) {
                JSONArray scene = api.experiments.get(request.param("scene"));
                return PlatformServer.Reply.ok(scene == null ? new JSONArray() : scene);
            }
        });
        server.on("experimental/upload_target_log", api::uploadTargetLog);
        server.on("recaptcha", PrivacyApi::recaptcha);
    }

    private static String country(PlatformServer.Request request) {
        String lang = request.param("system_lang");
        int split = lang.indexOf('_');
        return split < 0 ? "" : lang.substring(split + 1, Math.min(lang.length(), split + 3)).toUpperCase();
    }

    private static JSONObject button(String name, String value, String statusText, boolean status) throws Exception {
        return new JSONObject().put("button_name", name).put("button_value", value)
                .put("button_status_txt", statusText).put("button_status", status);
    }

    private synchronized PlatformServer.Reply privacyInfo(PlatformServer.Request request) throws Exception {
        String region = regions.containsKey(request.param("device_id")) ? regions.get(request.param("device_id")) : country(request);
        boolean usa = USA_STRICT.contains(region);
        boolean strict = usa || EEA.contains(region);
        Consent consent = consents.get(request.param("device_id"));
        boolean consented = consent != null && consent.version >= PRIVACY_VERSION;
        // Opt-in in the EEA, opt-out in the US; a choice made before shows as made.
        boolean performance = consent != null ? consent.performance == 1 : usa;
        boolean marketing = consent != null ? consent.marketing == 1 : usa;
        String policyUrl = "http://" + request.headers.get("host") + "/privacy/cookie_policy";
        JSONObject data = new JSONObject()
                .put("is_privacy_strict_location", strict)
                .put("is_usa_strict_location", usa)
                .put("need_show", strict && !usa && !consented)
                .put("new_privacy_version", PRIVACY_VERSION)
                .put("privacy_title", "Your privacy")
                .put("first_privacy_content", "We use cookies to run the game and, with your consent, to measure and improve it "
                        + "and to show you relevant offers. Choose in Cookie Settings, or read our Cookie Policy.")
                .put("cookie_setting", new JSONObject().put("match_txt", "Cookie Settings"))
                .put("first_privacy_continue", "Continue")
                .put("second_privacy_cookie_policy_content", "Choose which cookies we may use. See our Cookie Policy.")
                .put("cookie_policy", new JSONObject().put("match_txt", "Cookie Policy").put("replace_value", policyUrl).put("underlined", true))
                .put("accept_all", "Confirm my choices")
                .put("accept_control", "Accept all")
                .put("strictly_cookie_button", button("Strictly necessary", "Needed to run the game.", "Always on", true))
                .put("performance_cookie_button", button("Performance", "Measure how the game performs.", "", performance))
                .put("marketing_cookie_button", button("Marketing", "Show offers that fit you.", "", marketing));
        if (usa) {
            data.put("single_layer", new JSONObject()
                    .put("need_show", !consented)
                    .put("new_privacy_version", PRIVACY_VERSION)
                    .put("privacy_title", "Your privacy")
                    .put("privacy_content", "We share data with partners to measure and show ads. See our Privacy Policy; "
                            + "you can opt out later in the game's settings.")
                    .put("privacy_policy", new JSONObject().put("match_txt", "Privacy Policy").put("replace_value", policyUrl).put("underlined", true))
                    .put("accept", "Accept"));
        }
        return PlatformServer.Reply.ok(data);
    }

    private synchronized PlatformServer.Reply updateStatus(PlatformServer.Request request) throws Exception {
        int performance = Integer.parseInt(request.param("performance"));
        int marketing = Integer.parseInt(request.param("marketing"));
        int version = Integer.parseInt(request.param("new_privacy_version"));
        if (performance < 0 || performance > 1 || marketing < 0 || marketing > 1) {
            return PlatformServer.Reply.error(400, "a switch is 0 or 1");
        }
        consents.put(request.param("device_id"), new Consent(performance, marketing, version, request.param("opt_channel")));
        return PlatformServer.Reply.ok(new JSONObject().put("performance", performance).put("marketing", marketing).put("new_privacy_version", version));
    }

    // ---- age check ----

    private static boolean validBirthday(long seconds) {
        long now = System.currentTimeMillis() / 1000;
        return seconds > 0 && seconds <= now && seconds > now - 150L * 365 * 86400;
    }

    private static LocalDate date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneOffset.UTC).toLocalDate();
    }

    private static JSONObject window(String type, String title, String body, String tip, String... buttons) throws Exception {
        JSONArray buttonArray = new JSONArray();
        for (String text : buttons) {
            buttonArray.put(new JSONObject().put("text", text));
        }
        JSONObject windows = new JSONObject().put("title", title).put("body", body).put("tip_text", tip).put("button", buttonArray);
        return new JSONObject().put("windows_type", type).put("windows", windows);
    }

    private synchronized PlatformServer.Reply adultVerification(PlatformServer.Request request) throws Exception {
        String account = request.param("uid").isEmpty() ? request.param("device_id") : request.param("uid");
        AgeRecord record = ages.get(account);
        if (record == null) {
            record = new AgeRecord();
            ages.put(account, record);
        }
        JSONObject input = new JSONObject(request.params.optString("input_data", "{}"));
        String type = request.param("windows_type");
        switch (type) {
            case "birthday":
            case "delay_birthday":
            case "birthday_double_check": {
                long birthday = input.optLong("age");
                if (!validBirthday(birthday)) {
                    return PlatformServer.Reply.error(4001, "invalid birthday");
                }
                if (!type.equals("birthday_double_check")) {
                    LocalDate day = date(birthday);
                    return PlatformServer.Reply.ok(window("birthday_double_check", "Confirm your date of birth",
                            "You entered " + day.getYear() + "/" + day.getMonthValue() + "/" + day.getDayOfMonth() + ".",
                            "It can't be changed later.", "Back", "Confirm").put("age", birthday));
                }
                record.birthday = birthday;
                break;
            }
            case "email":
            case "email_double_check": {
                String email = input.optString("email", "").trim();
                if (!EMAIL.matcher(email).matches()) {
                    return PlatformServer.Reply.error(4002, "invalid email");
                }
                if (type.equals("email")) {
                    JSONObject reply = window("email_double_check", "Confirm the email address", "We will write to " + email + ".",
                            "Please check it carefully.", "Back", "Confirm").put("email", email);
                    reply.getJSONObject("windows").put("red_body", email);
                    return PlatformServer.Reply.ok(reply);
                }
                record.email = email;
                break;
            }
            default:
                break;
        }
        return PlatformServer.Reply.ok(nextWindow(request, account, record));
    }

    /** The panel an account is at: birthday, adult, parent email, then the parent's review, then done. */
    private static JSONObject nextWindow(PlatformServer.Request request, String account, AgeRecord record) throws Exception {
        if (record.birthday == 0) {
            return window("birthday", "Age verification", "Please enter your date of birth.", "", "Confirm");
        }
        if (record.consented || !date(record.birthday).plusYears(ADULT_AGE).isAfter(LocalDate.now(ZoneOffset.UTC))) {
            return window("is_adult", "Verification complete", "Thank you, your age is confirmed.", "", "OK");
        }
        if (record.email.isEmpty()) {
            JSONObject reply = window("email", "Parental consent", "Players under " + ADULT_AGE + " need a parent's consent. "
                    + "Please enter a parent's email address.", "We will send the consent request there.", "Submit");
            reply.getJSONObject("windows").put("input_button", new JSONObject().put("input", "Parent's email").put("placeholder", "name@example.com"));
            return reply;
        }
        JSONObject reply = window("third_review", "Waiting for consent", "We sent the consent request to " + record.email + ".",
                "", "Contact us", "Verify");
        reply.getJSONObject("windows").getJSONArray("button").getJSONObject(1)
                .put("jump_link", "http://" + request.headers.get("host") + "/age_review?uid="
                        + java.net.URLEncoder.encode(account, "UTF-8"));
        return reply;
    }

    /**
     * The parent's review, which is a third party's and can't be had: opening the link records the
     * consent of the account whose parent email is known.
     */
    private synchronized PlatformServer.Reply ageReview(PlatformServer.Request request) {
        AgeRecord record = ages.get(request.param("uid"));
        String text;
        if (record == null || record.email.isEmpty()) {
            text = "No consent request is waiting for this account.";
        } else {
            record.consented = true;
            text = "Consent recorded for " + record.email.replace("<", "&lt;") + ". You can go back to the game.";
        }
        return PlatformServer.Reply.raw("<html><body><p>" + text + "</p></body></html>", "text/html");
    }

    // ---- experiments, reCAPTCHA ----

    private synchronized PlatformServer.Reply uploadTargetLog(PlatformServer.Request request) throws Exception {
        if (request.param("exp_id").isEmpty() || request.param("event_name").isEmpty()) {
            return PlatformServer.Reply.error(400, "exp_id and event_name are needed");
        }
        experimentLogs.add(request.params);
        return PlatformServer.Reply.ok(null);
    }

    /**
     * The reCAPTCHA stand-in's tokens read "site key.action.nonce". Google's risk analysis can't be
     * had, so a token for the expected action scores a neutral 0.5 and one for another action 0.
     */
    private static PlatformServer.Reply recaptcha(PlatformServer.Request request) throws Exception {
        String[] token = request.param("token").split("\\.");
        if (token.length < 3) {
            return PlatformServer.Reply.error(400, "invalid token");
        }
        JSONArray reasons = new JSONArray();
        if (!token[1].equals(request.param("expected_action"))) {
            reasons.put("UNEXPECTED_ACTION");
        }
        return PlatformServer.Reply.ok(new JSONObject().put("score", reasons.length() == 0 ? 0.5 : 0.0).put("reasons", reasons));
    }
}
