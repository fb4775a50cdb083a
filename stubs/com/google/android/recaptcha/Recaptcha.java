package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the reCAPTCHA Enterprise client (not served here), with the members the SDK calls.
 * Google's risk analysis can't be had: the client it hands out issues tokens that name the site
 * key and the action, for the platform stand-in to assess.
 */
public class Recaptcha {
    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        return Tasks.forResult(new RecaptchaTasksClient(siteKey));
    }
}
