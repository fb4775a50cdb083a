/*
 * Carries the values of one payment order as strings: payment type and method ids, method data,
 * the useVitual value, amount, currency, gift bag id and name, and pay region. It has no logic
 * beyond getters and setters.
 */
package com.bravalio.platform.android.pay.model;

public class PayOrder {
    private String payTypeId;
    private String methodId;
    private String payMethodData;
    private String useVitual;
    private String payAmount;
    private String currencyId;
    private String giftbagId;
    private String giftbagName;
    private String payRegion;

    /**
     * useVitual and payAmount start as "0", while every other field starts empty.
     */
    public PayOrder() {
        this.payTypeId = "";
        this.methodId = "";
        this.payMethodData = "";
        this.useVitual = "0";
        this.payAmount = "0";
        this.currencyId = "";
        this.giftbagId = "";
        this.giftbagName = "";
        this.payRegion = "";
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getGiftbagId() {
        return giftbagId;
    }

    public String getGiftbagName() {
        return giftbagName;
    }

    public String getMethodId() {
        return methodId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayMethodData() {
        return payMethodData;
    }

    public String getPayRegion() {
        return payRegion;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public String getUseVitual() {
        return useVitual;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public void setGiftbagId(String giftbagId) {
        this.giftbagId = giftbagId;
    }

    public void setGiftbagName(String giftbagName) {
        this.giftbagName = giftbagName;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayMethodData(String payMethodData) {
        this.payMethodData = payMethodData;
    }

    public void setPayRegion(String payRegion) {
        this.payRegion = payRegion;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public void setUseVitual(String useVitual) {
        this.useVitual = useVitual;
    }


}
