/*
 * A LinearLayout that adds pull-to-refresh to a scrollable child. A header view sits first, hidden
 * above the top by a negative top margin, and the content ListView or ScrollView is expected as
 * the next child. onInterceptTouchEvent takes over downward drags when the content is at its top,
 * and onTouchEvent then moves the header through doMovement; on release, fling either starts a
 * refresh or hides the header again. Header motion is animated by a Scroller whose current Y
 * computeScroll applies as the top margin. As a list scroll listener it also asks for more data
 * when scrolling stops at the last row.
 */
package com.cn.xm.yunluhealth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.lmhy001.R;

/**
 * ListView下拉刷新控件 支持自动滚动到底部加载更多
 *
 */
public class RefreshableView extends LinearLayout implements
        AbsListView.OnScrollListener {
    private Context mContext;

    /**
     * 下拉刷新监听器，用于通知外部应用更新数据
     */
    private RefreshListener refreshListener;

    /**
     * Header height in pixels and also its hidden top margin; the header is laid out 75 high at
     * margin -75, and computeScroll never lets the margin go below this value.
     */
    private int refreshTargetTop = -75;

    private View refreshView;

    /**
     * 刷新箭头
     */
    private ImageView refreshIndicatorView;


    /**
     * 刷新进度条
     */
    private ProgressBar bar;

    /**
     * 下拉刷新
     */
    private TextView downTextView;


    /**
     * 释放刷新
     */
    private String releaseTextString;

    /**
     * 下拉刷新
     */
    private String downTextString;

    /**
     * Raw screen Y of the last handled touch event, shared by onInterceptTouchEvent and
     * onTouchEvent so each move delta is measured from the previous event.
     */
    private int lastY;

    private int lastX;

    private Scroller scroller;

    private Long refreshTime = null;

    /**
     * Multiplier for the ScrollView threshold in canUpScroll, in steps of 100 pixels.
     */
    private int refreshcount = 1;

    private boolean isDragging = false;

    private boolean isRefreshEnabled = true;

    /**
     * Set when the listener is told to refresh and cleared by finishRefresh, so one pull notifies
     * the listener only once.
     */
    private boolean isRefreshing = false;

    private static final String TAG = "LILITH";

    private int canUpScrollCount = 0;

    private boolean topRefreshing = false;

    /**
     * Set by onScroll; lastItem is one past the last visible position, so it equals the adapter
     * count when the last row is on screen.
     */
    private int firstItemIndex, lastItem;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public RefreshableView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        scroller = new Scroller(mContext);
        refreshView = LayoutInflater.from(mContext).inflate(
                R.layout.head, null);
        refreshIndicatorView = (ImageView) refreshView
                .findViewById(R.id.head_arrowImageView);
        bar = (ProgressBar) refreshView.findViewById(R.id.head_progressBar);
        downTextView = (TextView) refreshView
                .findViewById(R.id.head_tipsTextView);

        // 使用这种LayoutParams时,不用手动添加addRule(alignParentTop)
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                -refreshTargetTop);
        // 设置topMargin的值为负的header View高度,即将其隐藏在最上方
        lp.topMargin = refreshTargetTop;
        lp.gravity = Gravity.CENTER;
        // Added from the constructor, before any children declared in XML, so the header is child
        // 0 and the content is child 1, which canScroll and canUpScroll read.
        addView(refreshView, lp);

        downTextString = mContext.getResources().getString(R.string.pull_to_refresh_pull_label);
        releaseTextString = mContext.getResources().getString(R.string.pull_to_refresh_release_label);
    }

    /**
     * 拦截触摸事件
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw Y is used because this layout's own content moves with the header margin, which
        // would skew view-relative coordinates.
        int y = (int) event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastY;
                lastY = y;
                // The gesture is stolen only on a downward step of more than 6 pixels, e.g. lastY
                // 400 to y 410 gives 10; returning true sends the rest of the gesture to
                // onTouchEvent.
                if (deltaY > 6 && isRefreshEnabled && canScroll())
                    return true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "ACTION_MOVE");
                int deltaY = y - lastY;
                // While isDragging is false every move reaches doMovement; otherwise only steps
                // from 0 to 5 pixels do.
                if ((deltaY < 6 && deltaY > -1) || !isDragging) {
                    doMovement(deltaY);
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                fling();
                break;
        }
        // Always consumes the event so this view keeps receiving the rest of the gesture, up to
        // the release.
        return true;
    }

    private void fling() {
        LayoutParams lp = (LayoutParams) this.refreshView.getLayoutParams();
        Log.i(TAG, "fling()" + lp.topMargin);
        // A positive margin means the header has been pulled fully into view.
        if (lp.topMargin > 0 && isRefreshEnabled)// 拉到了可以刷新的位置
        {// 开始执行刷新任务
            refresh();
        } else
            returnInitState();
    }

    /**
     * 将下拉刷新控件隐藏
     */
    private void returnInitState() {
        LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
        int i = lp.topMargin;
        // The scroll distance is -75 from the current margin and computeScroll clamps at -75, so
        // from margin -30 the target -105 ends at -75.
        scroller.startScroll(0, i, 0, refreshTargetTop);
        invalidate();
    }

    /**
     * 开始刷新
     */
    private void refresh() {
        LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
        int top = lp.topMargin;
        refreshIndicatorView.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        downTextView.setVisibility(View.GONE);
        int refreshHeight = 0;
        // Animates the margin to exactly 0 so the header stays fully shown while refreshing; from
        // top 30 the distance is -30.
        scroller.startScroll(0, top, 0, refreshHeight - top);
        invalidate();

        if (refreshListener != null && !isRefreshing) {
            refreshListener.onRefresh(this);
            isRefreshing = true;

        }
    }

    /**
     * 用于完成滚动操作的实例
     */
    public void computeScroll() {
        // Called while drawing; each frame applies the Scroller's current Y as the header margin
        // and invalidates again until the animation reports done.
        if (scroller.computeScrollOffset()) {
            int i = this.scroller.getCurrY();
            LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
            int k = Math.max(i, refreshTargetTop);
            lp.topMargin = k;
            refreshView.setLayoutParams(lp);
            refreshView.invalidate();
            invalidate();
        }
    }

    private void doMovement(int moveY) {
        LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
        // Only downward steps move the header, at 30 percent of the finger distance: from -75 a 20
        // pixel step gives -69, so about 250 pixels of pull reach margin 0.
        if (moveY > 0) {
            float f2 = lp.topMargin + moveY * 0.3F;
            lp.topMargin = (int) f2;
            refreshView.setLayoutParams(lp);
            refreshView.invalidate();
            invalidate();
        }
        if (refreshTime != null) {
            setRefreshTime(refreshTime);

        }

        downTextView.setVisibility(View.VISIBLE);
        refreshIndicatorView.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
        // Past margin 0 the label switches to the release text; otherwise it shows the pull text
        // with the down arrow.
        if (lp.topMargin > 0) {
            downTextView.setText(R.string.pull_to_refresh_release_label);
        } else {
            downTextView.setText(R.string.pull_to_refresh_pull_label);
            refreshIndicatorView.setImageResource(R.drawable.down);
        }
    }

    private void setRefreshText(String refreshText) {
    }

    private void setRefreshTime(Long refreshDate) {
    }

    /**
     * 如果在触摸操作的情况下可以移动
     */
    private boolean canScroll() {
        // Returns true only when the content child is at its top: an empty ListView, a ListView
        // whose first position 0 sits within 3 pixels of its padding, or a ScrollView at scrollY
        // 0; no content or another view type gives false.
        if (this.getChildCount() > 1) {
            View childView = this.getChildAt(1);
            if (childView instanceof ListView) {
                ListView listView = (ListView) childView;
                // 空列表视为已在顶部
                if (listView.getChildCount() == 0) {
                    return true;
                }
                // 如果顶部可见item的顶部与listview的paddingTop距离相差的绝对值不超过3,并且顶部可见item的位置为0,返回true
                // Math.abs()是取绝对值 getListPaddingTop()为listview距离父View顶部的距离
                return Math.abs(listView.getChildAt(0).getTop()
                        - listView.getListPaddingTop()) < 3
                        && listView.getFirstVisiblePosition() == 0;
            } else if (childView instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) childView;
                return scrollView.getScrollY() == 0;
            }
        }
        return false;
    }

    private boolean canUpScroll() {
        if (this.getChildCount() > 1) {
            View childView = this.getChildAt(1);
            if (childView instanceof ListView) {
                ListView listView = (ListView) childView;
                // 如果顶部可见item的顶部与listview的paddingTop距离相差的绝对值不超过3,并且顶部可见item的位置为0,返回true
                // Math.abs()是取绝对值 getListPaddingTop()为listview距离父View顶部的距离
                return Math.abs(listView.getChildAt(0).getTop()
                        - listView.getListPaddingTop()) < 3
                        && listView.getFirstVisiblePosition() == 0;
            } else if (childView instanceof ScrollView) {
                Log.d("test", canUpScrollCount + "canUpScroll");
                ScrollView scrollView = (ScrollView) childView;
                Log.d("test", scrollView.getScrollY() + "sdf");
                // With refreshcount 1 this is true once the ScrollView has scrolled at least 100
                // pixels.
                return scrollView.getScrollY() >= refreshcount * 100;
            }
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstItemIndex = firstVisibleItem;
        // E.g. first 10 and 5 visible gives 15, which matches an adapter of 15 rows when scrolled
        // to the end.
        this.lastItem = firstVisibleItem + visibleItemCount;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("test", "load more" + view.getAdapter().getCount() + "sadfa" + scrollState + "sd" + 0);
        // State 0 is the idle state, so loading is requested each time scrolling stops with the
        // last row visible.
        if (lastItem == view.getAdapter().getCount() && scrollState == 0) {
            refreshListener.loadMoreData();

        }

    }


    /**
     * To be called by the app once the work started in onRefresh is done; it animates the header
     * from margin 0 back to -75 and clears isRefreshing so the next pull can notify again.
     */
    public void finishRefresh() {
        Log.i(TAG, "执行了=====finishRefresh");
        LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
        int i = lp.topMargin;
        refreshIndicatorView.setVisibility(View.VISIBLE);
        // 结束刷新
        scroller.startScroll(0, i, 0, refreshTargetTop);
        invalidate();
        isRefreshing = false;
    }

    /**
     * When false, downward drags are not intercepted and a release never starts a refresh.
     */
    public void setRefreshEnabled(boolean isRefreshEnabled) {
        this.isRefreshEnabled = isRefreshEnabled;
    }

    public void setRefreshListener(RefreshListener listener) {


        this.refreshListener = listener;
    }
}
