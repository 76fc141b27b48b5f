package com.lorlavik.god.tz.model;

/**
 * A saved account in the login screen's list.
 */
public class TzUserModel {
    public String name;
    public String pwd;

    public String getUserName() {
        return name;
    }

    public void setUserName(String userName) {
        name = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
