package com.bravalio.platform.android.pay.model;

/**
 * The player's virtual balance with a pay method, in one currency.
 */
public class VirtualBalance {
    private String currencyId;
    private String virtualAmount;

    public VirtualBalance(String currencyId, String virtualAmount) {
        this.currencyId = currencyId;
        this.virtualAmount = virtualAmount;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getVirtualAmount() {
        return virtualAmount;
    }
}
