/*
 * Holds one entry of a payment method's gift-bag amount list as strings: the currency and amount
 * to pay, plus a default currency and default amount. PayGroupUtils fills it from a JSON object
 * and matches its default amount against a requested gear.
 */
package com.bravalio.platform.android.pay.model;

public class GiftbagAmount {

    private String currencyId;
    private String currencyName;
    private String payAmount;
    private String defaultCurrencyId;
    private String defaultAmount;

    public GiftbagAmount(){
        this.currencyId = "";
        this.currencyName = "";
        this.payAmount = "";
        this.defaultCurrencyId = "";
        this.defaultAmount = "";
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    /**
     * Compared numerically with Double.parseDouble when methods or groups are selected by gear, so
     * an empty or non-numeric value throws there.
     */
    public String getDefaultAmount() {
        return defaultAmount;
    }

    public String getDefaultCurrencyId() {
        return defaultCurrencyId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setDefaultAmount(String defaultAmount) {
        this.defaultAmount = defaultAmount;
    }

    public void setDefaultCurrencyId(String defaultCurrencyId) {
        this.defaultCurrencyId = defaultCurrencyId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
