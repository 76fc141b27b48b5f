/*
 * Builder collects the url, tag, method and two insertion-ordered maps. build hands the builder to
 * the private constructor, which keeps the same field references. The method defaults to POST, and
 * url and tag stay null unless set.
 */
package com.lorlavik.god.tz.http.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form request: url, method, form params and headers; tag names it in the log.
 */
public class Request {

    public enum Method {
        /**
         * EasyNetwork sends this constant's name as the HTTP method.
         */
        POST
    }

    private final String url;
    private final String tag;
    private final Method method;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    private Request(Builder builder) {
        url = builder.url;
        tag = builder.tag;
        method = builder.method;
        // The maps are the builder's own objects, not copies, so adding to a builder after build
        // also changes every request already built from it.
        params = builder.params;
        headers = builder.headers;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private String url;
        private String tag;
        private Method method = Method.POST;
        /**
         * LinkedHashMap keeps the order in which the form fields are written. Putting a key again
         * replaces its value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        /**
         * Same as method(Method.POST), which is also what a new Builder starts with.
         */
        public Builder post() {
            return method(Method.POST);
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
