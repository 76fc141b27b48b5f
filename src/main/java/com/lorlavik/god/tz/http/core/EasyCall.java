package com.lorlavik.god.tz.http.core;

/**
 * One sending of a Request, handed to the callback.
 */
public class EasyCall {
    private final Request request;

    public EasyCall(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
