package com.cn.xm.twoversion.yunluhealth.http;

import com.cn.xm.twoversion.yunluhealth.impl.HttpResponseListener;
import com.cn.xm.twoversion.yunluhealth.interfaces.IHttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/** The one NoHttp request queue of the app. */
public class CallServer {

    private static CallServer instance;

    private final RequestQueue queue = NoHttp.newRequestQueue();

    public static synchronized CallServer getRequestInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    /** Queues the request; what comes back in the listener's callbacks. */
    public <T> void add(int what, Request<T> request, IHttpListener<T> listener) {
        queue.add(what, request, new HttpResponseListener<T>(listener));
    }
}
