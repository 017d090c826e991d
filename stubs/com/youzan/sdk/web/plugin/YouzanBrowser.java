/*
 * Stand-in for the Youzan shop SDK's YouzanBrowser (com.youzan.sdk, not served by a registry): a
 * WebView for the shop pages. Without the shop's JS bridge, each page that finishes loading counts
 * as the page asking who the user is, and the subscribed UserInfoEvents are called. A page's file
 * input is handed to the app (OnChooseFile) as an intent to start for a result, and the picked file
 * comes back through isReceiveFileForWebView.
 */
package com.youzan.sdk.web.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView implements IBridgeEnv {

    public interface OnChooseFile {
        void onWebViewChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException;
    }

    private static final int REQUEST_CHOOSE_FILE = 1;

    private final List<UserInfoEvent> userInfoEvents = new ArrayList<>();
    private OnChooseFile onChooseFile;
    private ValueCallback<Uri[]> pendingFiles;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                for (UserInfoEvent event : new ArrayList<>(userInfoEvents)) {
                    event.call(YouzanBrowser.this);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams params) {
                if (onChooseFile == null) {
                    return false;
                }
                if (pendingFiles != null) {
                    pendingFiles.onReceiveValue(null);
                }
                pendingFiles = filePathCallback;
                try {
                    onChooseFile.onWebViewChooseFile(params.createIntent(), REQUEST_CHOOSE_FILE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    pendingFiles = null;
                    return false;
                }
            }
        });
    }

    public void subscribe(UserInfoEvent event) {
        userInfoEvents.add(event);
    }

    public void setOnChooseFileCallback(OnChooseFile callback) {
        onChooseFile = callback;
    }

    /** Gives the page the file picked for its file input; false if this result is not one. */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE || pendingFiles == null) {
            return false;
        }
        Uri uri = data == null ? null : data.getData();
        pendingFiles.onReceiveValue(uri == null ? null : new Uri[]{uri});
        pendingFiles = null;
        return true;
    }

    /** Goes back one page if there is one; false when there is no page to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
