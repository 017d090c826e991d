package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.tools.HeaderUtil;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the NoHttp string request: the response body decoded with the charset of its
 * Content-Type (UTF-8 when none is given).
 */
public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) {
        return parseResponseString(url(), responseHeaders, responseBody);
    }

    public static String parseResponseString(String url, Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        String charset = HeaderUtil.parseHeadValue(responseHeaders.getContentType(), "charset", "utf-8");
        try {
            return new String(responseBody, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(responseBody);
        }
    }
}
