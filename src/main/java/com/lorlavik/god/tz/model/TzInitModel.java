/*
 * Holds an app id and channel as strings, set through the setters or the public fields.
 */
package com.lorlavik.god.tz.model;

public class TzInitModel {
    public String AppId;
    public String AppChannel;

    public void setAppId(String appId) {
        AppId = appId;
    }

    public void setAppChannel(String appChannel) {
        AppChannel = appChannel;
    }
}
