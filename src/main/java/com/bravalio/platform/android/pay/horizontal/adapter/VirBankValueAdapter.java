package com.bravalio.platform.android.pay.horizontal.adapter;

import android.app.Activity;

/**
 * The right column of the virtual-bank service-hours table: the hours of each way of transfer.
 */
public class VirBankValueAdapter extends VirBankKeyAdapter {

    public VirBankValueAdapter(Activity activity) {
        super(activity, 1);
    }
}
