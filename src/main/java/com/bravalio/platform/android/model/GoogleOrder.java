/*
 * Mutable holder for one store purchase order: account and player IDs, order number, product sku,
 * price amount and currency as strings, a status code, the raw purchase data, a trade sequence and
 * a free extra field. The class only stores values and does no checks. toString prints just the
 * order number and status, so logging an order leaves out the purchase data and user IDs.
 * OrderStatus lists the integer codes that orderStatus is meant to hold.
 */
package com.bravalio.platform.android.model;

public class GoogleOrder {
    private String orderSn;
    /**
     * Meant to hold an OrderStatus code, but nothing here rejects other integers.
     */
    private int orderStatus;
    private String playerID;
    /**
     * Kept as the string it was given and never parsed here, so any arithmetic on it needs a
     * conversion first.
     */
    private String priceAmountMicros;
    private String priceCurrencyCode;
    private String purchaseData;
    private String sku;
    private String tradeseq;
    private String userID;
    private String extra;

    /**
     * The argument order differs from the field order, and most arguments are Strings, so swapped
     * positions compile without error.
     */
    public GoogleOrder(String userID, String playerID, String orderSn, String sku, String priceAmountMicros, String priceCurrencyCode, int orderStatus, String purchaseData, String tradeseq, String extra) {
        this.userID = userID;
        this.playerID = playerID;
        this.orderSn = orderSn;
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.orderStatus = orderStatus;
        this.purchaseData = purchaseData;
        this.tradeseq = tradeseq;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSku() {
        return sku;
    }

    public String getTradeseq() {
        return tradeseq;
    }

    public String getUserID() {
        return userID;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTradeseq(String tradeseq) {
        this.tradeseq = tradeseq;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        return "orderSn: " + orderSn + "," +
                "orderStatus: " + orderStatus;
    }

    /**
     * Holds only compile-time constants, which a non-static inner class may declare, so code can
     * read GoogleOrder.OrderStatus.PURCHASED without an instance. Codes run from -1 (NONEXISTENT)
     * to 6 (FAILED).
     */
    public class OrderStatus {
        public static final int NONEXISTENT = -1;
        public static final int CREATE = 0;
        public static final int PURCHASED = 1;
        public static final int CONSUMED = 2;
        public static final int OFFERED = 3;
        public static final int CHECKED = 4;
        public static final int CANCEL = 5;
        public static final int FAILED = 6;
    }
}
