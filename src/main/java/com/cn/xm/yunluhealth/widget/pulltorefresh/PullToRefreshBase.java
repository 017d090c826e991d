/*
 * The base class owns the touch handling and both LoadingLayout strips; a subclass only supplies
 * the scrolling child, places the strips and says when the child sits at its top or end.
 * onInterceptTouchEvent watches each gesture and, once a vertical drag is recognised, sets pulling
 * to 1 or -1 and takes the rest of the gesture. onTouchEvent then sizes the matching strip to the
 * finger's travel divided by FRICTION and, on lift, either starts a refresh or closes the strip.
 * The refreshing flag blocks new pulls until onRefreshComplete() clears it.
 */
package com.cn.xm.yunluhealth.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh wrapper around a scrolling view T. Dragging down while T is at its top (mode
 * PULL_FROM_START or BOTH), or up while it is at its end (PULL_FROM_END or BOTH), opens a loading
 * strip; letting go once the strip is fully open starts a refresh and calls the listener. The
 * strip stays open until onRefreshComplete(). Subclasses create T and place the two strips.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED makes onInterceptTouchEvent return false at once, so no pull ever starts.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Tells a pull from the start (down) from a pull from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** A pulled distance is the finger's distance divided by this. */
    private static final float FRICTION = 2f;

    protected final T mRefreshableView;
    protected final LoadingLayout headerLayout, footerLayout;
    /**
     * Protected so subclasses can fire it; the base class itself never calls it.
     */
    protected OnLastItemVisibleListener onLastItemVisibleListener;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * Set by startRefreshing() and cleared only by onRefreshComplete(); while true no pull can
     * begin.
     */
    private boolean refreshing;
    /** 1 while pulling from the start, -1 from the end, 0 otherwise. */
    private int pulling;
    /**
     * Recorded on ACTION_DOWN; initialY is later moved to the point where a pull is recognised.
     */
    private float initialX, initialY;
    /**
     * Platform distance a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The strips exist before createRefreshableView() runs, and attachLoadingLayouts() runs
        // only after the child is added, so a subclass can hand the strips to its child there; the
        // base never adds them itself.
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        attachLoadingLayouts(headerLayout, footerLayout);
    }

    /** Runs inside the constructor: must not use the subclass's fields. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract void attachLoadingLayouts(View header, View footer);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Called while the end strip grows, so the view can keep it in sight. */
    protected void onFooterPulled() {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Opens the start strip and refreshes as if pulled; does nothing while already refreshing. */
    public void setRefreshing() {
        // No Mode check here, so this opens the start strip even when pulling is disabled.
        if (!refreshing) {
            startRefreshing(true);
        }
    }

    /** Ends the refresh and closes both strips. */
    public void onRefreshComplete() {
        // Both strips close whichever one was open; no listener is told.
        refreshing = false;
        headerLayout.reset();
        footerLayout.reset();
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        LoadingLayout layout = fromStart ? headerLayout : footerLayout;
        // The strip opens to its full content height, e.g. 60 px at density 1.
        layout.setVisibleHeight(layout.contentHeight);
        layout.setState(LoadingLayout.REFRESHING);
        // The single-method listener wins: onRefreshListener2 is called only when
        // onRefreshListener is null. With neither set the strip stays open in REFRESHING until
        // onRefreshComplete().
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Early false lets every touch through to the child; a running refresh or disabled view
        // never pulls.
        if (mode == Mode.DISABLED || refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is never intercepted, so the child still receives the press.
                initialX = ev.getX();
                initialY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY, dx = ev.getX() - initialX;
                // The direction is decided once per gesture: the vertical move must exceed the
                // slop and the horizontal move. E.g. slop 16, dy 20, dx 5 with the child at its
                // top and a start-allowing mode gives pulling 1.
                if (pulling == 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mode.canPullStart() && isReadyForPullStart()) {
                        pulling = 1;
                    } else if (dy < 0 && mode.canPullEnd() && isReadyForPullEnd()) {
                        pulling = -1;
                    }
                    if (pulling != 0) {
                        // Re-basing initialY makes the strip grow from 0 rather than jumping by
                        // the slop already travelled.
                        initialY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                break;
        }
        // Returning true takes the rest of the gesture; the framework then sends the child
        // ACTION_CANCEL.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a recognised pull nothing is consumed.
        if (pulling == 0) {
            return false;
        }
        LoadingLayout layout = pulling == 1 ? headerLayout : footerLayout;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Multiplying by pulling makes an upward drag positive for the end strip; negative
                // distances clamp to 0. E.g. pulling -1, initialY 500, finger at 380: -1 × (380 −
                // 500) / 2 = 60 px.
                int distance = Math.max(0, Math.round(pulling * (ev.getY() - initialY) / FRICTION));
                layout.setVisibleHeight(distance);
                // The hint switches to RELEASE once the strip is at least fully open, e.g. 60 ≥ 60
                // at density 1.
                layout.setState(distance >= layout.contentHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                if (pulling == -1) {
                    onFooterPulled();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before pulling is cleared, which ends this gesture's pull.
                boolean fromStart = pulling == 1;
                pulling = 0;
                // Only a real lift with the strip fully open refreshes; ACTION_CANCEL or a short
                // pull closes the strip.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && layout.visibleHeight >= layout.contentHeight) {
                    startRefreshing(fromStart);
                } else {
                    layout.reset();
                }
                break;
        }
        return true;
    }

    /**
     * Strip with a spinner and a hint, shown only as tall as it has been pulled (0 when closed).
     */
    protected static class LoadingLayout extends FrameLayout {
        /**
         * The states change only the spinner and the hint text, not the strip's height.
         */
        static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
        /**
         * 60 dp in pixels: the height of the inner row and the pull distance needed to refresh.
         */
        final int contentHeight;
        /**
         * Package access so the outer class can compare it with contentHeight on release.
         */
        int visibleHeight;
        private final boolean start;
        private final ProgressBar progress;
        private final TextView hint;

        LoadingLayout(Context context, boolean start) {
            super(context);
            this.start = start;
            contentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            content.addView(progress);
            hint = new TextView(context);
            hint.setTextColor(0xff999999);
            hint.setTextSize(14);
            // Gap between spinner and hint: a sixth of 60 dp, i.e. 10 dp.
            hint.setPadding(contentHeight / 6, 0, 0, 0);
            content.addView(hint);
            // The start strip's row is pinned to its bottom and the end strip's row to its top, so
            // the edge next to the list appears first as the strip grows.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight,
                    start ? Gravity.BOTTOM : Gravity.TOP));
            setState(PULL);
        }

        void setVisibleHeight(int height) {
            // Negative heights become 0; requestLayout() makes onMeasure report the new height.
            visibleHeight = Math.max(0, height);
            requestLayout();
        }

        void setState(int state) {
            progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            if (state == REFRESHING) {
                hint.setText(start ? "正在刷新…" : "正在加载…");
            } else if (state == RELEASE) {
                hint.setText(start ? "松开立即刷新" : "松开加载更多");
            } else {
                hint.setText(start ? "下拉刷新" : "上拉加载更多");
            }
        }

        void reset() {
            setState(PULL);
            setVisibleHeight(0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row is measured at its full height, but the strip reports only visibleHeight, so
            // only the part inside that height shows; pulling past contentHeight makes the strip
            // taller than the row.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), visibleHeight);
        }
    }
}
