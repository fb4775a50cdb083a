/*
 * Bundles the invoice type, real name, bank account, address and area code as plain strings.
 * Fields start as empty strings, so getters return null only after a setter was given null.
 */
package com.bravalio.platform.android.pay.model;

/**
 * The invoice details a payer asks for, sent by PayRequestUtils.recordInvoiceInfo. Fields start
 * as empty strings.
 */
public class Invoice {
    private String invoiceType;
    private String realName;
    private String bankAccount;
    private String address;
    private String areaCode;

    /**
     * Empty defaults let an unfilled field be sent as "" rather than as a missing value.
     */
    public Invoice() {
        this.invoiceType = "";
        this.realName = "";
        this.bankAccount = "";
        this.address = "";
        this.areaCode = "";
    }

    public String getAddress() {
        return address;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getRealName() {
        return realName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
