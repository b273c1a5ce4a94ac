/*
 * Plain holder for one history entry. Values are stored and returned unchanged.
 */
package com.bratavia.entity;

/**
 * One account history entry. add tells income from expense; type 1 to 4 picks the icon.
 */
public class Money {
    private boolean add;
    private String name;
    /**
     * A primitive int, so it is 0 until set.
     */
    private int type;
    private String time;
    /**
     * Kept as text, so it is shown as received.
     */
    private String value;

    /**
     * The getter is named getAdd rather than isAdd.
     */
    public boolean getAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
