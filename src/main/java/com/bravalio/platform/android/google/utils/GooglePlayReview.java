/*
 * Shows Google Play's in-app review dialog. requestReviewFlow fetches a ReviewInfo, and only when
 * that succeeds does launchReviewFlow show it over the given activity. No outcome is reported to
 * the caller; failures go to the SDK exception log.
 */
package com.bravalio.platform.android.google.utils;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

public class GooglePlayReview {

    public static void launchGoogleReview(final Activity activity){
        try{
            final ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // Both tasks complete asynchronously, so this method returns before any dialog
            // appears. The outer catch only covers creating the manager and starting the request.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // The flow has finished; its result is not used.
                        XinydUtils.logD("google play review complete");
                    });
                } else {
                    // The review request failed, log the error.
                    try {
                        // getException can be null, for example on a cancelled task, hence the
                        // check. The inner try keeps a logging error from escaping the callback.
                        Throwable throwable = (Throwable) task.getException();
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
