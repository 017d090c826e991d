package com.yolanda.nohttp;

/**
 * Stand-in for the NoHttp request method: GET sends the parameters in the query string, POST as
 * a UTF-8 url-encoded form body.
 */
public enum RequestMethod {
    GET, POST
}
