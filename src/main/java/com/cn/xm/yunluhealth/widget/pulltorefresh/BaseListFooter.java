/*
 * Builds a centred row of a small spinner and a grey label, wraps it in a FrameLayout and
 * registers that frame as a non-selectable footer of the list, all in the constructor. After that
 * the footer view stays in the list; show(), hide() and setReadMore() only switch the inner row's
 * visibility, the spinner and the label text.
 */
package com.cn.xm.yunluhealth.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Load more" row added as a footer to the given list. Hidden it takes no height; setReadMore()
 * turns it into the spinner "正在加载…" shown while the next page loads.
 */
public class BaseListFooter {
    private final LinearLayout content;
    private final ProgressBar progress;
    private final TextView text;

    public BaseListFooter(Context context, ListView listView) {
        // 12 dp in pixels, e.g. 24 px at density 2; used for the row's top and bottom padding and
        // the gap between spinner and label.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner starts GONE so the idle footer shows only the label; only setReadMore()
        // makes it visible.
        progress.setVisibility(View.GONE);
        content.addView(progress);
        text = new TextView(context);
        text.setTextColor(0xff999999);
        text.setTextSize(14);
        text.setPadding(pad, 0, 0, 0);
        text.setText("加载更多");
        content.addView(text);
        // Hiding the inner row rather than the frame keeps the frame registered as the footer
        // while it measures to no height.
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Null data and isSelectable false: the row is neither clickable nor selectable as a list
        // item.
        listView.addFooterView(root, null, false);
    }

    public void show() {
        content.setVisibility(View.VISIBLE);
    }

    public void hide() {
        content.setVisibility(View.GONE);
    }

    /**
     * This leaves the row's visibility as it is, so show() is still needed if the footer was
     * hidden.
     */
    public void setReadMore() {
        progress.setVisibility(View.VISIBLE);
        text.setText("正在加载…");
    }
}
