package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * Stand-in for the NoHttp request queue: runs each added request with okhttp on a worker thread
 * (GET: parameters in the query; POST: UTF-8 url-encoded form) and reports to the listener on the
 * main thread, passing back the caller's "what".
 */
public class RequestQueue {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "RequestQueue");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Response<T> response = null;
                Exception error = null;
                try {
                    response = execute(request);
                } catch (Exception e) {
                    error = e;
                }
                final long millis = System.currentTimeMillis() - start;
                final Response<T> result = response;
                final Exception exception = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            listener.onSucceed(what, result);
                        } else {
                            // This stub always passes null as the tag, unlike NoHttp, which hands
                            // back the tag set on the request.
                            listener.onFailed(what, request.url(), null, exception, 0, millis);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private static <T> Response<T> execute(Request<T> request) throws Exception {
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(request.readTimeout, TimeUnit.MILLISECONDS).build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (request.getRequestMethod() == RequestMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : request.params) form.add(p[0], p[1]);
            builder.url(request.url()).post(form.build());
        } else {
            HttpUrl.Builder url = HttpUrl.get(request.url()).newBuilder();
            for (String[] p : request.params) url.addQueryParameter(p[0], p[1]);
            builder.url(url.build()).get();
        }
        okhttp3.Response response = client.newCall(builder.build()).execute();
        try {
            ResponseBody body = response.body();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            Headers headers = new Headers(response.code(), response.headers());
            return new Response<T>(request.url(), headers, bytes, request.parseResponse(headers, bytes));
        } finally {
            response.close();
        }
    }
}
