/*
 * A toast slot that is SSToastView built with null as its second argument, adding nothing.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import android.app.Activity;

import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSToastView;

public class DinoToastSingleView extends SSToastView {

    public DinoToastSingleView(Activity activity) {
        super(activity, null);
    }
}
