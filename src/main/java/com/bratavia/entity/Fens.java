/*
 * Two-field holder: a phone string and a vip flag, which stays false until it is set.
 */
package com.bratavia.entity;

/**
 * One invited user (fan).
 */
public class Fens {
    private String phone;
    /**
     * A primitive boolean, so it is never null.
     */
    private boolean vip;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
