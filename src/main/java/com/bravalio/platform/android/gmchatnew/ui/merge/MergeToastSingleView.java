/*
 * A toast slot that is SSToastView built with null as its second argument, adding nothing.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.app.Activity;

import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSToastView;

public class MergeToastSingleView extends SSToastView {

    public MergeToastSingleView(Activity activity) {
        super(activity, null);
    }
}
