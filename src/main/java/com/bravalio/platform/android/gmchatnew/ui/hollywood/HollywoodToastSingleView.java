/*
 * A toast slot that is SSToastView built with null as its second argument, adding nothing.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.app.Activity;

import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSToastView;

public class HollywoodToastSingleView extends SSToastView {

    public HollywoodToastSingleView(Activity activity) {
        super(activity, null);
    }
}
