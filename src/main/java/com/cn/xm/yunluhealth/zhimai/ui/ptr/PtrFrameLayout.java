/*
 * A ViewGroup that stacks a header above a content child and shifts both down by currentPos
 * pixels. dispatchTouchEvent decides when a vertical drag belongs to the frame and feeds the
 * scaled finger movement to movePos. On release, onRelease chooses between loading and springing
 * back. animateTo drives movePos through a ValueAnimator whose end calls tryToReset. status runs
 * INIT → PREPARE → LOADING → COMPLETE → INIT, and every step and every move is reported to each
 * PtrUIHandler. onLayout places the children from currentPos, so a relayout keeps the offset
 * movePos applied.
 */
package com.cn.xm.yunluhealth.zhimai.ui.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame. Its child from the layout is the content; setHeaderView adds the header,
 * which sits just above the content. When the PtrHandler allows it, dragging down moves content and
 * header down (at 1/1.7 of the finger's way). Letting go past the refresh offset starts a refresh:
 * the header stays open at the keep-while-loading offset (if keepHeaderWhenRefresh) and the
 * handler's onRefreshBegin runs; refreshComplete() closes it. Otherwise the frame springs back.
 * PtrUIHandlers (the header) hear every stage.
 */
public class PtrFrameLayout extends ViewGroup {
    /**
     * PREPARE covers any visible pull before loading starts. COMPLETE lasts until the header is
     * back at 0 with no finger down.
     */
    public static final byte PTR_STATUS_INIT = 1, PTR_STATUS_PREPARE = 2, PTR_STATUS_LOADING = 3, PTR_STATUS_COMPLETE = 4;
    private static final float RESISTANCE = 1.7f;
    private static final int DURATION = 200;

    private View header, content;
    private PtrHandler ptrHandler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    /**
     * A value of 0 means unset, and the header's measured height is used instead (see
     * refreshOffset and keepOffset).
     */
    private int offsetToRefresh, offsetToKeepHeaderWhileLoading;
    private boolean keepHeaderWhenRefresh = true;
    /**
     * This is how far, in pixels, header and content are shifted down from rest. movePos keeps it
     * at 0 or above.
     */
    private int currentPos;
    private byte status = PTR_STATUS_INIT;
    /**
     * underTouch means a finger is down. dragging means the current gesture moves the frame.
     * childCanceled means the children were already sent ACTION_CANCEL for this drag.
     */
    private boolean underTouch, dragging, childCanceled;
    private float downX, downY, lastY;
    private ValueAnimator animator;
    private final int touchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        // A previously set header is removed so two headers never sit in the frame; setting the
        // same view again keeps it in place.
        if (this.header != null && this.header != header) {
            removeView(this.header);
        }
        this.header = header;
        // A view that already has a parent is not added again.
        if (header.getParent() == null) {
            addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getHeaderView() {
        return header;
    }

    public View getContentView() {
        // The content is searched again when it is unknown or no longer a child. The last child
        // that is not the header wins, and the result is null if the header is the only child.
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != header) {
                    content = getChildAt(i);
                }
            }
        }
        return content;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    /** How far (px) the content must be pulled for a refresh; the header's height if not set. */
    public void setOffsetToRefresh(int offset) {
        offsetToRefresh = offset;
    }

    /** How far (px) the content stays down while refreshing; the header's height if not set. */
    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        offsetToKeepHeaderWhileLoading = offset;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    /**
     * This is the measured height, so it is 0 before the first measure. A pull made then, with no
     * offsets set, has a refresh offset of 0.
     */
    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private int refreshOffset() {
        return offsetToRefresh > 0 ? offsetToRefresh : headerHeight();
    }

    private int keepOffset() {
        return offsetToKeepHeaderWhileLoading > 0 ? offsetToKeepHeaderWhileLoading : headerHeight();
    }

    /** Opens the header and refreshes as if pulled; ignored unless the frame is at rest. */
    public void autoRefresh() {
        // The call only works from rest; during a pull, a load or a closing it is dropped.
        if (status != PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshPrepare(this);
        }
        startLoading();
    }

    /** Ends the refresh and closes the header. */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        // status becomes COMPLETE before the animation starts, so the tryToReset at the
        // animation's end can return it to INIT.
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshComplete(this);
        }
        animateTo(0);
        // This resets at once only when the header is already at 0, in which case animateTo
        // started no animator. Otherwise the animator's end does the reset.
        tryToReset();
    }

    private void startLoading() {
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshBegin(this);
        }
        // With keepHeaderWhenRefresh false the header closes during loading, but status stays
        // LOADING until refreshComplete.
        animateTo(keepHeaderWhenRefresh ? keepOffset() : 0);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void onRelease() {
        // A release past the threshold starts loading. With a 120 px header and no offsets set, a
        // release at currentPos 130 loads and one at 100 springs back.
        if (status == PTR_STATUS_PREPARE && currentPos >= refreshOffset()) {
            startLoading();
        } else if (status == PTR_STATUS_LOADING) {
            // While loading, a release only settles the header back at its loading offset.
            animateTo(keepHeaderWhenRefresh ? keepOffset() : 0);
        } else {
            animateTo(0);
            tryToReset();
        }
    }

    private void tryToReset() {
        // Returning to INIT needs the header fully closed and no finger down. Otherwise a later
        // animation end or release tries again.
        if ((status == PTR_STATUS_COMPLETE || status == PTR_STATUS_PREPARE) && currentPos == 0 && !underTouch) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIReset(this);
            }
        }
    }

    private void animateTo(int target) {
        // ValueAnimator.cancel also calls onAnimationEnd, so the old animator's tryToReset can run
        // here.
        if (animator != null) {
            animator.cancel();
        }
        // No animator is started when the frame is already at the target, so no end callback
        // follows. Callers that need a reset call tryToReset themselves.
        if (target == currentPos) {
            return;
        }
        animator = ValueAnimator.ofInt(currentPos, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tryToReset();
            }
        });
        animator.start();
    }

    private void movePos(int pos) {
        // Clamping at 0 means pushing up past rest never moves the content above its laid-out
        // place.
        pos = Math.max(0, pos);
        if (pos == currentPos) {
            return;
        }
        // The first move away from rest while in INIT enters PREPARE and tells the handlers the
        // header is starting to show.
        if (currentPos == 0 && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        int delta = pos - currentPos;
        currentPos = pos;
        if (header != null) {
            // Only the difference is applied here. Because onLayout places the views from
            // currentPos, both agree after a relayout.
            header.offsetTopAndBottom(delta);
        }
        // getContentView also refreshes the content field that the next line uses.
        if (getContentView() != null) {
            content.offsetTopAndBottom(delta);
        }
        invalidate();
        for (PtrUIHandler h : uiHandlers) {
            h.onUIPositionChange(this, underTouch, status, currentPos, refreshOffset());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When the frame is disabled or has no header or content, touches pass straight through.
        if (!isEnabled() || header == null || getContentView() == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                underTouch = true;
                dragging = false;
                childCanceled = false;
                downX = e.getX();
                downY = lastY = e.getY();
                // A spring-back caught under the finger is stopped, and the drag continues from
                // where it stopped.
                if (animator != null && animator.isRunning() && status == PTR_STATUS_PREPARE) {
                    animator.cancel();
                    dragging = currentPos > 0;
                }
                super.dispatchTouchEvent(e);
                // Returning true keeps the rest of the gesture coming to the frame even when no
                // child takes the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - lastY;
                // A drag may start only while not loading or completing. It needs a mostly
                // vertical move beyond touch slop, and either a header already showing or a
                // downward pull the handler allows.
                if (!dragging && status != PTR_STATUS_LOADING && status != PTR_STATUS_COMPLETE) {
                    float totalDy = e.getY() - downY, totalDx = e.getX() - downX;
                    if (Math.abs(totalDy) > touchSlop && Math.abs(totalDy) > Math.abs(totalDx)
                            && (currentPos > 0 || (totalDy > 0 && ptrHandler != null
                            && ptrHandler.checkCanDoRefresh(this, content, header)))) {
                        dragging = true;
                        // The move that crossed the slop is not applied, so the header starts from
                        // its current place instead of jumping by the slop.
                        dy = 0;
                    }
                }
                lastY = e.getY();
                if (dragging) {
                    if (!childCanceled) {
                        // The children get one ACTION_CANCEL per drag, so a press or scroll
                        // already begun in the content stops.
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        childCanceled = true;
                    }
                    // Finger movement is divided by RESISTANCE: 34 px down moves the header
                    // round(34/1.7) = 20 px.
                    movePos(currentPos + Math.round(dy / RESISTANCE));
                    if (currentPos == 0 && dy < 0) {
                        // Pushed back to rest: the content gets the gesture again from here.
                        dragging = false;
                        tryToResetUnderTouch();
                        MotionEvent down = MotionEvent.obtain(e);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        // A fresh ACTION_DOWN lets the content start its own scroll from this
                        // point, with childCanceled cleared for the next drag.
                        super.dispatchTouchEvent(down);
                        down.recycle();
                        childCanceled = false;
                    }
                    return true;
                }
                return super.dispatchTouchEvent(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                boolean wasDragging = dragging;
                dragging = false;
                // A release with the header showing, or after a drag, goes through onRelease. A
                // plain tap at rest only tries a reset.
                if (currentPos > 0 || wasDragging) {
                    onRelease();
                } else {
                    tryToReset();
                }
                if (wasDragging) {
                    // The up event of a drag is consumed, because the children already had
                    // ACTION_CANCEL.
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    /** Back at rest while the finger is still down: the header is reset at once. */
    private void tryToResetUnderTouch() {
        if (status == PTR_STATUS_PREPARE) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIReset(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            // The header does not count toward the height because it is laid out above the top
            // edge, out of view at rest.
            if (child != header) {
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            // The header's bottom meets the content's top, and both move down by currentPos. For
            // example, a 120 px header at currentPos 50 has its top at -70 (plus padding).
            int ct = top + lp.topMargin + currentPos - (child == header ? child.getMeasuredHeight() : 0);
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added from code without layout params fill the frame.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
