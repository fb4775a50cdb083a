/*
 * Pairs a currency id with the amounts accepted in it, as strings. Both start empty, not null, and
 * setAmountList stores the list passed in, so later changes to that list show here.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

/**
 * The fixed amounts a pay method accepts in one currency.
 */
public class FixedAmount {
    private String currencyId = "";
    private ArrayList<String> amountList = new ArrayList<String>();

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public ArrayList<String> getAmountList() {
        return amountList;
    }

    public void setAmountList(ArrayList<String> amountList) {
        this.amountList = amountList;
    }
}
