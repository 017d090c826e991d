/*
 * Shows a web page inside the app: init inflates the layout, builds a WebView in code, adds it to
 * the mll container, applies its settings and loads the URL from the launching Intent's "url"
 * extra. A WebViewClient keeps navigation inside the same view, and a WebChromeClient drives the
 * pb_mf progress bar. onDestroy tears the WebView down and clears the field, so mWebView is usable
 * only between init and onDestroy.
 */
package com.cn.xm.yunluhealth.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lmhy001.R;

public class WebActivity extends BaseActivity {
    private WebView mWebView;
    private FrameLayout mll;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Removes the WebView's children and empties the mll container before pausing and destroying
     * the WebView, then drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.removeAllViews();
        mll.removeAllViews();
        mWebView.setVisibility(View.GONE);
        mWebView.onPause();
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Runs before loadUrl in init, so the first page already loads with JavaScript and DOM storage
     * enabled.
     */
    protected void initWebView ()
    {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setHorizontalScrollBarEnabled(true);//滚动条水平是否显示

        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    public void init() {
        pagename = "H5页面";
        setContentView(R.layout.activity_webview);
        mll = (FrameLayout) this.findViewById(R.id.mll);
        mWebView = new WebView(this);
        mll.addView(mWebView);
        initWebView();
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        final ProgressBar bar = (ProgressBar) this.findViewById(R.id.pb_mf);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 hides the bar. Any lower value shows the bar again if it was
                // hidden and sets its progress, so a new page starting at 35 brings the bar back
                // at 35.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }
}
