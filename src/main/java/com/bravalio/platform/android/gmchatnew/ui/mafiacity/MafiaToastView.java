/*
 * A toast slot that is SSToastView built with null as its second argument, adding nothing.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.app.Activity;

import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSToastView;

public class MafiaToastView extends SSToastView {

    public MafiaToastView(Activity activity) {
        super(activity, null);
    }
}
