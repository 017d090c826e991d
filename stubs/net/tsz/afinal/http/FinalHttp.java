/*
 * Only post and configTimeout are offered, and each request goes through OkHttp on one pool of
 * three daemon threads shared by all instances. afinal's FinalHttp also has get and download
 * methods, which this stub lacks.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the afinal HTTP client: post() sends the AjaxParams to the URL on a background
 * thread (url-encoded UTF-8 form, or multipart/form-data when a file is present) and delivers
 * the callback on the main thread: onStart, then onSuccess(body text) for a 2xx answer, or
 * onFailure(error, HTTP status or 0 for an I/O error, message).
 */
public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });

    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public FinalHttp() {
    }

    /** Connect and read timeout in milliseconds. */
    public void configTimeout(int timeout) {
        client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public <T> void post(final String url, AjaxParams params, final AjaxCallBack<T> callBack) {
        final RequestBody body = body(params == null ? new AjaxParams() : params);
        final OkHttpClient http = client;
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                int code = 0;
                String text = null;
                try {
                    Response response = http.newCall(new Request.Builder().url(url).post(body).build()).execute();
                    try {
                        code = response.code();
                        text = response.body() != null ? response.body().string() : "";
                        if (!response.isSuccessful()) {
                            error = new IOException("HTTP " + code + " " + response.message());
                            text = response.message();
                        }
                    } finally {
                        response.close();
                    }
                } catch (IOException | RuntimeException e) {
                    error = e;
                    code = 0;
                    text = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                deliver(callBack, error, code, text);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final AjaxCallBack<T> callBack, final Throwable error, final int code, final String text) {
        if (callBack == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess((T) text);
                } else {
                    callBack.onFailure(error, code, text);
                }
            }
        });
    }

    private static RequestBody body(AjaxParams params) {
        if (params.fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
        }
        return multipart.build();
    }
}
