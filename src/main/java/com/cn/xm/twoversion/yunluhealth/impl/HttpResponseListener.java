/*
 * Adapts NoHttp's response listener to the app's IHttpListener: start and finish events are
 * dropped, success is forwarded unchanged, and failures are logged with the exception message
 * before being forwarded.
 */
package com.cn.xm.twoversion.yunluhealth.impl;

import android.util.Log;

import com.cn.xm.twoversion.yunluhealth.interfaces.IHttpListener;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class HttpResponseListener<T> implements OnResponseListener<T> {

    private IHttpListener<T> callback;

    /**
     * @param callback       结果回调对象。
     */
    public HttpResponseListener(IHttpListener<T> callback) {
        this.callback = callback;
    }


    /**
     * 开始请求。
     */
    @Override
    public void onStart(int what) {
    }

    /**
     * 结束请求。
     */
    @Override
    public void onFinish(int what) {
    }

    /**
     * 成功回调。
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        // A null callback makes both results silent rather than failing.
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Logs at INFO before forwarding, so a failure is recorded even when no callback was
        // given.
        CommonTool.printf(Log.INFO,exception.getMessage());
        if (callback != null) {
            callback.onFailed(what, url, tag, exception, responseCode, networkMillis);
        }
    }
}
