/*
 * Holds the result of a single-SKU query: the product details and, if the user owns the SKU, its
 * matching purchase. Either one may stay null.
 */
package com.bravalio.platform.android.google.utils.old;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

public class GoogleSKUOld {
    private SkuDetails skuDetails;
    private Purchase parchase;

    public GoogleSKUOld(){
        this.skuDetails = null;
        this.parchase = null;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public Purchase getParchase(){
        return parchase;
    }

    public void setSkuDetails(SkuDetails detail){
        this.skuDetails = detail;
    }

    public void setParchase(Purchase parch){
        this.parchase = parch;
    }
}
