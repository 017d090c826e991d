/*
 * Supplies a ListView as the scrolling child and hands the two strips to it as header and footer
 * views, so they scroll with the rows. The readiness checks compare the first or last on-screen
 * child with the list's padded edges. A scroll listener keeps lastItemVisible current on every
 * scroll and fires the last-item listener when scrolling goes idle. setAdapter() and
 * setOnItemClickListener() forward to the inner list.
 */
package com.cn.xm.yunluhealth.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. The pull strips are the list's own (not selectable) header and footer
 * rows, so item positions in click callbacks count the header: the first data row is position 1.
 * The OnLastItemVisibleListener is called when scrolling stops with the last row in sight.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    /**
     * Written on every onScroll and read when the scroll state turns idle.
     */
    private boolean lastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are passed on, so layout attributes given to this view also apply to the inner
        // list.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // The listener field is read when scrolling stops, so a listener set after construction is
        // still used.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
                    onLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the header and footer strip rows; the "- 1" lets the
                // footer strip row stay off screen. E.g. 12 rows, first 3, visible 8: 11 ≥ 11, so
                // true.
                lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        return listView;
    }

    @Override
    protected void attachLoadingLayouts(View header, View footer) {
        mRefreshableView.addHeaderView(header, null, false);
        mRefreshableView.addFooterView(footer, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = mRefreshableView;
        // An empty list counts as being at both its top and its end.
        if (lv.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the header strip row; its top must not be scrolled above the top padding.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = mRefreshableView;
        int count = lv.getChildCount();
        if (count == 0) {
            return true;
        }
        // The last position is the footer strip row; its bottom must lie within the bottom
        // padding.
        return lv.getLastVisiblePosition() == lv.getCount() - 1
                && lv.getChildAt(count - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void onFooterPulled() {
        // Selecting the last row keeps the growing footer strip in sight while the finger pulls
        // up.
        mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }
}
