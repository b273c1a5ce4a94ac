/*
 * Plain holder for a balance and a state, both Strings stored as received and not parsed.
 */
package com.bratavia.entity;

public class Wallet {
    /**
     * Kept as text, so nothing here does arithmetic on it.
     */
    private String balance;
    private String state;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
