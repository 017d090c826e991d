package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

/**
 * Stand-in for the NoHttp entry point: makes string requests and request queues that run real
 * HTTP (okhttp) off the main thread and answer their listeners on the main thread.
 */
public class NoHttp {

    private static Context context;

    /** Keeps the application context, as the app does once at start. */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    /** A queue running up to three requests at a time. */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }
}
