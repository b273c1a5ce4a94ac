/*
 * Plain holder for the user's fields. All nine are Strings. Getters exist for id, sex, nick,
 * mobile and icon, and every field has a setter.
 */
package com.bratavia.entity;

/**
 * The logged-in user as the login and register responses give it.
 */
public class User {
    /**
     * Kept as a String, as the responses give it.
     */
    private String id;
    private String sex;
    private String payPw;
    private String nick;
    private String birth;
    private String password;
    private String mobile;
    private String inviteCode;
    /**
     * Stored as given, with no checks.
     */
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPayPw(String payPw) {
        this.payPw = payPw;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
