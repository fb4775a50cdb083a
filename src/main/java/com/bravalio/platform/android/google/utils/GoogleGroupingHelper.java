/*
 * Requests a Play grouping API token for the current user id, tied to the current activity's
 * window, and logs the token on success or the exception on failure; the token is not stored or
 * returned.
 */
package com.bravalio.platform.android.google.utils;

import com.google.android.gms.tasks.OnCompleteListener;

import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.grouping.service.GroupingApiManagerFactory;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GoogleGroupingHelper {
    public static void uploadGoogleGroupingToken() {
        String userID = Constant.currentUser.getUserID();
        // The window token comes from the activity's decor view, so it is null until that view is
        // attached to a window.
        IBinder windowToken = Constant.activity.getWindow().getDecorView().getWindowToken();
        GroupingApiManagerFactory.create(Constant.activity.getApplicationContext())
                .requestGroupingApiToken(userID, windowToken).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            // The task result is cast to a Bundle and only its "token" entry is
                            // read and logged.
                            Bundle result = (Bundle) task.getResult();
                            String token = result.getString("token");
                            XinydUtils.logE("token -> " + token);
                        } else {
                            Exception e = task.getException();
                            XinydUtils.logE( "exception -> " + e);
                        }
                    }
                });
    }
}
