/*
 * Plain holder for one order row. Every field is a String, stored and returned without conversion,
 * so any parsing of the date or state is done by the reader.
 */
package com.bratavia.entity;

/**
 * One VIP order row. date is a string of milliseconds; payState "0" means unpaid.
 */
public class Order {
    private String date;
    /**
     * Compared as text, so "0" is a string match, not a number.
     */
    private String payState;
    private String account;
    private String url;
    private String name;
    private String vipOrer;
    /**
     * A separate field from vipOrer, each with its own setter.
     */
    private String orderId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVipOrer(String vipOrer) {
        this.vipOrer = vipOrer;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
