/*
 * Plain holder for a goods cell: id, url, name and price, all Strings with a getter and setter
 * each. Nothing is parsed or checked.
 */
package com.bratavia.entity;

/**
 * A goods cell of the home grid.
 */
public class HomeGoods {
    private String id;
    private String url;
    private String name;
    /**
     * Kept as text, so it is shown exactly as received.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
