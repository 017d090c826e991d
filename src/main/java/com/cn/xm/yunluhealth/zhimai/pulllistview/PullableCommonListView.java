package com.cn.xm.yunluhealth.zhimai.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView that loads the next page by itself: when the user scrolls to the last row while more
 * data is expected, a "正在加载…" footer shows and OnLoadListener.onLoad runs once; finishLoading()
 * ends that load, setHasMoreData(false) marks the end of the list ("没有更多数据了").
 */
public class PullableCommonListView extends ListView implements AbsListView.OnScrollListener {
    private final LinearLayout footer;
    private final ProgressBar progress;
    private final TextView footerText;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean hasMoreData = true;
    private int scrollState = SCROLL_STATE_IDLE;

    public interface OnLoadListener {
        void onLoad(PullableCommonListView pullableCommonListView);
    }

    public PullableCommonListView(Context context) {
        this(context, null);
    }

    public PullableCommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progress);
        footerText = new TextView(context);
        footerText.setTextColor(0xff999999);
        footerText.setTextSize(14);
        footerText.setPadding(pad, 0, 0, 0);
        footer.addView(footerText);
        footer.setVisibility(GONE);
        LinearLayout holder = new LinearLayout(context);
        holder.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(holder, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /** The page load has ended (with or without data): hides the loading footer. */
    public void finishLoading() {
        loading = false;
        if (hasMoreData) {
            footer.setVisibility(GONE);
        }
    }

    /** false: there is no next page (shown in the footer, no further loads); true: there may be. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (hasMoreData) {
            if (!loading) {
                footer.setVisibility(GONE);
            }
        } else {
            progress.setVisibility(GONE);
            footerText.setText("没有更多数据了");
            // Only a list that holds rows says it has come to its end.
            footer.setVisibility(getCount() - getHeaderViewsCount() - getFooterViewsCount() > 0 ? VISIBLE : GONE);
        }
    }

    private void loadIfAtEnd() {
        if (loading || !hasMoreData || onLoadListener == null) {
            return;
        }
        int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (rows <= 0 || !isAtEnd()) {
            return;
        }
        loading = true;
        progress.setVisibility(View.VISIBLE);
        footerText.setText("正在加载…");
        footer.setVisibility(VISIBLE);
        onLoadListener.onLoad(this);
    }

    private boolean isAtEnd() {
        return getChildCount() > 0 && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            loadIfAtEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE) {
            loadIfAtEnd();
        }
    }
}
