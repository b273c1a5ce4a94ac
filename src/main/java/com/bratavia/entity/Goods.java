/*
 * Plain holder for one goods item. All nine fields are Strings, stored as received, with no
 * parsing.
 */
package com.bratavia.entity;

/**
 * One goods item of the shop and VIP lists and of the detail screen.
 */
public class Goods {
    private String id;
    private String url;
    private String name;
    /**
     * Kept as text, like vipPrice. Nothing here compares or calculates the two prices.
     */
    private String price;
    private String vipPrice;
    private String post;
    /**
     * Stored as text, not as a count.
     */
    private String sales;
    private String desc;
    private String type;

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

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }
}
