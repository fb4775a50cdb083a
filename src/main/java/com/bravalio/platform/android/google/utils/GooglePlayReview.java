package com.bravalio.platform.android.google.utils;

import X1.b_2;
import X1.c_2;
import X1.d_2;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

public class GooglePlayReview {

    /**
     * Starts the in-app review flow. The caller gets no callback: failures are only written to the
     * log.
     */
    public static void launchGoogleReview(final Activity activity){
        try{
            final c_2 manager = d_2.a(activity);
            Task<b_2> request = manager.a();
            request.b(task -> {
                if (task.r()) {
                    b_2 reviewInfo = task.n();
                    Task<Void> flow = manager.b(activity, reviewInfo);
                    flow.b(task1 -> {
                        // The flow has finished; its result is not used.
                        XinydUtils.logD("google play review complete");
                    });
                } else {
                    // The review request failed, log the error.
                    try {
                        // This has its own try so that a failed cast or a logging error stays
                        // inside the callback.
                        Throwable throwable = (Throwable) task.m();
                        if (throwable != null) {
                            SDKLog.writeTOFile(throwable.getMessage(), "SDK_EXCEPTION_LOG", SDKLog.Level.ERROR);
                        }
                    }catch (Exception ex) {
                        SDKLog.writeExceptionLog(ex);
                    }

                }
            });
        }catch (Exception e){
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }
    }

}
