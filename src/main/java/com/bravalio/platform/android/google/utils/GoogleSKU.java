package com.bravalio.platform.android.google.utils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.g_2;

/**
 * Pairs a product's details with its purchase. Both fields are null until set.
 */
public class GoogleSKU {

	private g_2 skuDetails = null;
	private Purchase parchase = null;

    public Purchase getParchase() {
        return parchase;
    }

    public g_2 getSkuDetails() {
        return skuDetails;
    }

    public void setParchase(Purchase parchase) {
        this.parchase = parchase;
    }

    public void setSkuDetails(g_2 skuDetails) {
        this.skuDetails = skuDetails;
    }
}
