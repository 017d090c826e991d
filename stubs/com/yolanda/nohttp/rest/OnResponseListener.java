package com.yolanda.nohttp.rest;

/**
 * Stand-in for the NoHttp listener: RequestQueue calls it on the main thread with onStart, then
 * onSucceed (any HTTP answer, whatever its status) or onFailed (no answer), then onFinish.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

    void onFinish(int what);
}
