package com.bravalio.platform.android.google.utils;

/**
 * The price of one Google Play product: in micros, its currency code and as Google formats it.
 */
public class PriceDetails {
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String formattedPrice;

    public PriceDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.formattedPrice = formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
