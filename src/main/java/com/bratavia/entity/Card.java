/*
 * Plain holder for one card. Every field is a String that is stored and returned without any
 * conversion.
 */
package com.bratavia.entity;

/**
 * One VIP card slot. time is a string of milliseconds.
 */
public class Card {
    private String cardNo;
    private String state;
    /**
     * Stored as text. No parsing or arithmetic happens here.
     */
    private String money;
    private String many;
    private String time;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMany() {
        return many;
    }

    public void setMany(String many) {
        this.many = many;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
