/*
 * Plain holder for one bank card record. It has five String fields, each with a getter and setter,
 * and nothing is validated or converted.
 */
package com.bratavia.entity;

public class BankCard {
    private String id;
    private String name;
    private String type;
    /**
     * Kept as a String, so the digits are stored exactly as given.
     */
    private String num;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
