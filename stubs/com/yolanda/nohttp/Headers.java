package com.yolanda.nohttp;

/**
 * Stand-in for the NoHttp response headers: the HTTP status code and the header fields of a
 * response.
 */
public class Headers {

    private final int responseCode;
    private final okhttp3.Headers fields;

    public Headers(int responseCode, okhttp3.Headers fields) {
        this.responseCode = responseCode;
        this.fields = fields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The Content-Type field, or null when the response has none. */
    public String getContentType() {
        return fields.get("Content-Type");
    }
}
