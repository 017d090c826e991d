package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NoHttp request: URL, method, text parameters (sent in the order added) and
 * timeouts; a subclass turns the response body into T.
 */
public abstract class Request<T> {

    final String url;
    final RequestMethod method;
    final List<String[]> params = new ArrayList<String[]>();
    int connectTimeout = 10000;
    int readTimeout = 10000;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    /** Connect timeout in milliseconds. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody);
}
