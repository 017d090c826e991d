package com.cn.xm.yunluhealth.widget.sliderlv;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lmhy001.R;

/**
 * List row that slides left to uncover a delete area (id R.id.holder) on its right. The row's own
 * view fills the row's width; the delete area hangs off its right edge. If the row layout given to
 * setContentView has a view with id R.id.holder, that view becomes the delete area (labelled
 * "删除" when empty); otherwise a red
 * "删除" area is made. Touches come from SliderListView.
 */
public class SliderView extends FrameLayout {
    private final FrameLayout contentHolder;
    private final Scroller scroller;
    private final int touchSlop;
    private View holder;
    private int holderWidth;
    private float downX, downY, lastX;
    private boolean dragging;

    public SliderView(Context context) {
        super(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        contentHolder = new FrameLayout(context);
        addView(contentHolder);
    }

    public void setContentView(View view) {
        float density = getResources().getDisplayMetrics().density;
        View deleteArea = view.findViewById(R.id.holder);
        if (deleteArea != null) {
            ViewGroup.LayoutParams lp = deleteArea.getLayoutParams();
            holderWidth = lp != null && lp.width > 0 ? lp.width : (int) (80 * density);
            ((ViewGroup) deleteArea.getParent()).removeView(deleteArea);
            // An empty area gets the "删除" label.
            if (deleteArea instanceof ViewGroup && ((ViewGroup) deleteArea).getChildCount() == 0) {
                FrameLayout area = new FrameLayout(getContext());
                area.setId(R.id.holder);
                area.setBackgroundDrawable(deleteArea.getBackground());
                area.addView(label(), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                deleteArea = area;
            }
        } else {
            FrameLayout area = new FrameLayout(getContext());
            area.setId(R.id.holder);
            area.setBackgroundColor(Color.parseColor("#ff4a4a"));
            area.addView(label(), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            deleteArea = area;
            holderWidth = (int) (80 * density);
        }
        contentHolder.removeAllViews();
        contentHolder.addView(view);
        if (holder != null) {
            removeView(holder);
        }
        holder = deleteArea;
        addView(holder);
        shrink();
    }

    private TextView label() {
        TextView text = new TextView(getContext());
        text.setText("删除");
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        return text;
    }

    /** Closes the row at once. */
    public void shrink() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    /** Slides the row closed. */
    public void smoothShrink() {
        smoothScrollTo(0);
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Follows a sideways drag. Returns true while the gesture is a sideways drag of this row (the
     * list then neither scrolls nor clicks), false otherwise.
     */
    boolean onRequireTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                dragging = false;
                scroller.forceFinished(true);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > 2 * Math.abs(y - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    int target = (int) (getScrollX() + lastX - x);
                    scrollTo(Math.max(0, Math.min(holderWidth, target)), 0);
                }
                lastX = x;
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    smoothScrollTo(getScrollX() > holderWidth / 2 ? holderWidth : 0);
                    return true;
                }
                return false;
        }
        return dragging;
    }

    /** Whether the row ends open once its current slide finishes. */
    boolean willBeOpen() {
        return scroller.isFinished() ? getScrollX() > 0 : scroller.getFinalX() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentHolder.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = contentHolder.getMeasuredHeight();
        if (holder != null) {
            holder.measure(MeasureSpec.makeMeasureSpec(holderWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left, height = bottom - top;
        contentHolder.layout(0, 0, width, height);
        if (holder != null) {
            holder.layout(width, 0, width + holderWidth, height);
        }
    }
}
