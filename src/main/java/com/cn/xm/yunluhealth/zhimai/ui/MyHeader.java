/*
 * Shows the pull-to-refresh state of a PtrFrameLayout as a small spinner with a hint line, driven
 * only by the PtrUIHandler callbacks the frame calls. Reset and prepare both hide the spinner and
 * show the pull hint, begin shows the spinner, and complete hides it again. Position changes
 * switch the hint only while the finger is pulling.
 */
package com.cn.xm.yunluhealth.zhimai.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.xm.yunluhealth.zhimai.ui.ptr.PtrFrameLayout;
import com.cn.xm.yunluhealth.zhimai.ui.ptr.PtrUIHandler;

/**
 * Header for PtrFrameLayout: a spinner and a hint that reads "下拉刷新" while pulling, "释放刷新"
 * once pulled far enough, "正在刷新…" during the refresh and "刷新完成" at its end.
 */
public class MyHeader extends LinearLayout implements PtrUIHandler {
    private final ProgressBar progress;
    private final TextView hint;

    public MyHeader(Context context) {
        super(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        hint = new TextView(context);
        hint.setTextColor(0xff999999);
        hint.setTextSize(14);
        hint.setPadding(pad / 2, 0, 0, 0);
        addView(hint);
        // Passing null is fine, because onUIReset does not use the frame; the header starts in its
        // idle look.
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progress.setVisibility(GONE);
        hint.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progress.setVisibility(GONE);
        hint.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progress.setVisibility(VISIBLE);
        hint.setText("正在刷新…");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progress.setVisibility(GONE);
        hint.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int currentPos, int offsetToRefresh) {
        // Acts only while touched in the prepare state. With offsetToRefresh 120, a currentPos of
        // 150 shows "释放刷新" and 80 shows "下拉刷新"; after release the text stays until the next
        // callback.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            hint.setText(currentPos >= offsetToRefresh ? "释放刷新" : "下拉刷新");
        }
    }
}
