package com.cn.xm.twoversion.yunluhealth.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

/**
 * Full-size dialog that shows a server's response body (for example an HTML error page) in a
 * WebView.
 */
public class WebDialog extends Dialog {
    private final WebView webView;

    public WebDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(context);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows content. contentType is a Content-Type header value ("text/html; charset=utf-8"); its
     * media type is used (text/html when absent); charset is the text's encoding.
     */
    public void loadUrl(String content, String contentType, String charset) {
        String mimeType = contentType == null ? "" : contentType.split(";")[0].trim();
        if (mimeType.length() == 0) {
            mimeType = "text/html";
        }
        webView.loadDataWithBaseURL(null, content, mimeType, charset, null);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
