package com.bravalio.platform.android.privacy;

import android.content.Context;

/**
 * The accept-all row of the privacy settings page: a setting row whose switch turns on every
 * optional cookie setting.
 */
public class AcceptAllLayout extends SingleSettingLayout {
    public AcceptAllLayout(Context context) {
        super(context, true);
    }
}
