/*
 * Describes one payment method as received from the server: identifiers, display text and icon, a
 * default currency, trigger and view modes, a rebate rate, and three per-currency lists (fixed
 * amounts, gift-bag amounts and virtual balances). PayGroupUtils builds instances from JSON
 * objects and places them in PayGroup objects, where the first method of a group stands for the
 * group in gear matching.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

public class PayMethod {

    /**
     * Serves as the identity of a method: it decides whether the method joins the default list,
     * and it is the key for skipping duplicates when the default methods are topped up.
     */
    private String paymentUniqueId;
    private String payTypeId;
    private String methodId;
    private String methodCode;
    private String methodName;
    private String methodIcon;
    private String methodDescription;
    private String defaultCurrencyId;
    private String triggerMode;
    private String viewMode;
    /**
     * Read with optDouble and a fallback of 0, so a missing rate leaves it at 0.
     */
    private double rebateRate;
    private ArrayList<FixedAmount> fixedAmountList;
    /**
     * Each entry's default amount is what gear matching compares against the requested amount.
     */
    private ArrayList<GiftbagAmount> giftbagAmountList;
    /**
     * Searched by currency id to find the balance for a gift bag; the first matching entry wins.
     */
    private ArrayList<VirtualBalance> virtualBalanceList;
    private String payRegion;

    /**
     * Strings start empty and lists start as new empty lists; the parser replaces a list only when
     * the JSON has that array, so an absent array leaves an empty list rather than null.
     */
    public PayMethod(){
        this.paymentUniqueId = "";
        this.payTypeId = "";
        this.methodId = "";
        this.methodCode = "";
        this.methodName = "";
        this.methodIcon = "";
        this.methodDescription = "";
        this.defaultCurrencyId = "";
        this.triggerMode = "";
        this.viewMode = "";
        this.rebateRate = 0;
        this.fixedAmountList = new ArrayList<FixedAmount>();
        this.giftbagAmountList = new ArrayList<GiftbagAmount>();
        this.virtualBalanceList = new ArrayList<VirtualBalance>();
        this.payRegion = "";
    }

    public String getDefaultCurrencyId() {
        return defaultCurrencyId;
    }

    public ArrayList<FixedAmount> getFixedAmountList() {
        return fixedAmountList;
    }

    public ArrayList<GiftbagAmount> getGiftbagAmountList() {
        return giftbagAmountList;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public String getMethodDescription() {
        return methodDescription;
    }

    public String getMethodIcon() {
        return methodIcon;
    }

    public String getMethodId() {
        return methodId;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getPayRegion() {
        return payRegion;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public String getPaymentUniqueId() {
        return paymentUniqueId;
    }

    public double getRebateRate() {
        return rebateRate;
    }

    public String getTriggerMode() {
        return triggerMode;
    }

    public String getViewMode() {
        return viewMode;
    }

    public ArrayList<VirtualBalance> getVirtualBalanceList() {
        return virtualBalanceList;
    }

    public void setDefaultCurrencyId(String defaultCurrencyId) {
        this.defaultCurrencyId = defaultCurrencyId;
    }

    public void setFixedAmountList(ArrayList<FixedAmount> fixedAmountList) {
        this.fixedAmountList = fixedAmountList;
    }

    public void setGiftbagAmountList(ArrayList<GiftbagAmount> giftbagAmountList) {
        this.giftbagAmountList = giftbagAmountList;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }

    public void setMethodDescription(String methodDescription) {
        this.methodDescription = methodDescription;
    }

    public void setMethodIcon(String methodIcon) {
        this.methodIcon = methodIcon;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setPayRegion(String payRegion) {
        this.payRegion = payRegion;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public void setPaymentUniqueId(String paymentUniqueId) {
        this.paymentUniqueId = paymentUniqueId;
    }

    public void setRebateRate(double rebateRate) {
        this.rebateRate = rebateRate;
    }

    public void setTriggerMode(String triggerMode) {
        this.triggerMode = triggerMode;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    public void setVirtualBalanceList(ArrayList<VirtualBalance> virtualBalanceList) {
        this.virtualBalanceList = virtualBalanceList;
    }


}
