/*
 * Plain data holder for one gift bag: its id, name, price and the currency it is priced in, each
 * kept as a string. getVirtualBalanceByPayMethod matches its currency id against a method's
 * virtual balances.
 */
package com.bravalio.platform.android.pay.model;

public class Giftbag {
    private String giftbagId;
    private String giftbagName;
    private String giftbagPrice;
    private String currencyId;
    private String currencyName;

    /**
     * Every field starts as an empty string, so getters return non-null values until a setter
     * stores null.
     */
    public Giftbag() {
        this.giftbagId = "";
        this.giftbagName = "";
        this.giftbagPrice = "";
        this.currencyId = "";
        this.currencyName = "";
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getGiftbagId() {
        return giftbagId;
    }

    public String getGiftbagName() {
        return giftbagName;
    }

    public String getGiftbagPrice() {
        return giftbagPrice;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setGiftbagId(String giftbagId) {
        this.giftbagId = giftbagId;
    }

    public void setGiftbagName(String giftbagName) {
        this.giftbagName = giftbagName;
    }

    public void setGiftbagPrice(String giftbagPrice) {
        this.giftbagPrice = giftbagPrice;
    }
}
