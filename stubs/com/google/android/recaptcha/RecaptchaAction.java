package com.google.android.recaptcha;

/** Part of the reCAPTCHA stand-in (see Recaptcha): the name of the action a token is for. */
public class RecaptchaAction {
    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public static RecaptchaAction custom(String action) {
        return new RecaptchaAction(action);
    }

    public String getAction() {
        return action;
    }
}
