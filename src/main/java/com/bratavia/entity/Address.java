/*
 * Plain holder for one address, with a getter and setter for each field and no checks.
 * AddressActivity fills it from the server reply.
 */
package com.bratavia.entity;

/**
 * One delivery address: area is the picked region, detail the street part.
 */
public class Address {
    /**
     * Filled from the server's receiverId.
     */
    private String id;
    private String name;
    private String phone;
    /**
     * Filled from the server's receiverAddressAll.
     */
    private String area;
    /**
     * Filled from the server's receiverAddress.
     */
    private String detail;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
