package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

/**
 * Stand-in for the NoHttp response: the request URL, status and headers, the raw body and the
 * body parsed by the request.
 */
public class Response<T> {

    private final String url;
    private final Headers headers;
    private final byte[] byteArray;
    private final T result;

    public Response(String url, Headers headers, byte[] byteArray, T result) {
        this.url = url;
        this.headers = headers;
        this.byteArray = byteArray;
        this.result = result;
    }

    public String url() {
        return url;
    }

    public Headers getHeaders() {
        return headers;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public T get() {
        return result;
    }
}
