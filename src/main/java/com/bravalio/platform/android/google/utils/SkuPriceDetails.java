/*
 * Value object for one store product's price, keyed by the Google product id and the
 * server-defined price level. toJsonObject turns it into snake_case JSON. Fields are filled either
 * all at once through the full constructor or one at a time through the setters, and none are
 * validated.
 */
package com.bravalio.platform.android.google.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuPriceDetails {
    private String price;//带货币符号的完整价格，包含货币与金额
    private String priceLevel;//价格等级，是SERVER定义的用来标示的key
    private String productId;//在google注册的产品ID
    private String priceCurrencyCode;//货币代码，如USD,CNY等
    private String priceAmount;//不带货币符号的数字型金额(BigDecimal型)
    /**
     * Stored in micro-units, a millionth of the currency unit, so a price of 1.99 is held as
     * 1990000.
     */
    private long priceAmountMicros;//POINT整形金额。需要比较，转换等，非最终金额。

    public SkuPriceDetails(){}

    public SkuPriceDetails(String price, String priceLevel, String productId, String priceCurrencyCode, String priceAmount, long priceAmountMicros) {
        this.price = price;
        this.priceLevel = priceLevel;
        this.productId = productId;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmount = priceAmount;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPriceLevel(String priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Unset String fields are null, and JSONObject.put with a null value removes the key, so those
     * fields are absent from the result. price_amount_micros is always present, as 0 when unset.
     * If a JSONException occurs, it is only printed, and the object is returned with whatever had
     * been put before it.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price_level", this.priceLevel);
            jsonObject.put("product_id", this.productId);
            jsonObject.put("price", this.price);
            jsonObject.put("price_currency_code", this.priceCurrencyCode);
            jsonObject.put("price_amount", this.priceAmount);
            jsonObject.put("price_amount_micros", this.priceAmountMicros);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
