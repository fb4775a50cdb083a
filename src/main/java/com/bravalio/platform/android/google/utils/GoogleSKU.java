/*
 * Mutable holder pairing a Play Billing ProductDetails with the Purchase made for it. Both start
 * null and are read and written only through the plain accessors, with no checks.
 */
package com.bravalio.platform.android.google.utils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;

public class GoogleSKU {

	private ProductDetails skuDetails = null;
	private Purchase parchase = null;

    public Purchase getParchase() {
        return parchase;
    }

    public ProductDetails getSkuDetails() {
        return skuDetails;
    }

    public void setParchase(Purchase parchase) {
        this.parchase = parchase;
    }

    public void setSkuDetails(ProductDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
