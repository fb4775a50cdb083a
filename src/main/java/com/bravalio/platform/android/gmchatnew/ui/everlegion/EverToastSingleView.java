/*
 * A toast slot that is CSToastSingleView built on the given activity, adding nothing of its own.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.app.Activity;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.CSToastSingleView;

public class EverToastSingleView extends CSToastSingleView {

    public EverToastSingleView(Activity activity) {
        super(activity);
    }
}
