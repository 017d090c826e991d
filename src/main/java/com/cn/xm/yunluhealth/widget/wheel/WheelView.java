/*
 * The wheel keeps one currentItem index and a pixel scrollingOffset; onDraw places row i at centre
 * + i × item height + offset. Drags from the GestureDetector go straight to doScroll(), which
 * folds whole item heights of offset into changes of currentItem. Flings and the final settle run
 * on a Scroller used only as a number source: computeScroll() turns its Y positions into deltas
 * for doScroll(). When a fling ends, or the finger lifts without one, justify() rolls the leftover
 * offset to the nearest item, and finishScrolling() then tells scrolling listeners.
 */
package com.cn.xm.yunluhealth.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows five items of its adapter with the current one in the middle
 * between two lines. Dragging or flinging turns it; it always comes to rest on an item. A cyclic
 * wheel wraps from the last item to the first. Changing listeners hear every change of the
 * current item (also from setCurrentItem), scrolling listeners the start and end of a turn.
 */
public class WheelView extends View {
    /**
     * Sets the measured height (five item heights); onDraw also draws one extra row past each
     * edge.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEMS_TEXT_COLOR = 0xff999999;
    private static final int LINE_COLOR = 0xffdddddd;

    /** Text size of the items, in pixels. */
    public int TEXT_SIZE;
    /** Colour of the current item. */
    public int VALUE_TEXT_COLOR = 0xf0000000;

    private WheelAdapter adapter;
    /**
     * Kept within 0..count-1 by normalize() whenever the adapter has items.
     */
    private int currentItem;
    private boolean cyclic;
    /** How far (px) the items are drawn below their resting place. */
    private int scrollingOffset;
    /**
     * scrollingPerformed runs from the first drag or fling to finishScrolling(); justifying marks
     * the settle animation, so its end finishes the turn instead of justifying again.
     */
    private boolean scrollingPerformed, justifying;
    /**
     * Last Scroller Y read; reset to 0 for each fling or settle, since both start the Scroller at
     * 0.
     */
    private int lastScrollY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 20 dp in pixels.
        TEXT_SIZE = (int) (20 * context.getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        // Lines are at least 1 px wide even at low density.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching during an animation stops it so the finger takes over;
                // scrollingPerformed stays true, so no second started event follows.
                if (scrollingPerformed) {
                    scroller.forceFinished(true);
                    justifying = false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is previous minus current Y, so a finger moving down gives a positive
                // delta and moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                justifying = false;
                // Practically unbounded fling from 0; only the change in Y matters, since
                // computeScroll() feeds differences to doScroll().
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postInvalidateOnAnimation();
                return true;
            }
        });
        // Without long press, holding the finger still does not interrupt the gesture.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** A new adapter keeps the current index when the new items have it, else the last item. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = itemsCount();
        // A shorter adapter pulls the index in: current 10 with 5 new items becomes 4 and
        // listeners are told; an empty adapter gives 0.
        if (currentItem >= count) {
            changeItem(Math.max(0, count - 1));
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap on a cyclic wheel and are clamped on others. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        // An empty wheel ignores the call, which also keeps normalize() from taking a remainder by
        // zero.
        if (count == 0) {
            return;
        }
        // Stopping the Scroller keeps computeScroll() from moving the wheel off the chosen item.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // E.g. 12 items: 13 becomes 1 on a cyclic wheel and 11 on others.
        changeItem(normalize(index));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int count = itemsCount();
        if (cyclic) {
            // Java's remainder keeps the sign, so -1 % 12 is -1 and is lifted to 11. Callers must
            // ensure count > 0.
            index %= count;
            return index < 0 ? index + count : index;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void changeItem(int index) {
        // Listeners hear nothing when the index does not change.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A copy is iterated, so a listener may add listeners while being called.
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    private int itemHeight() {
        // 1.6 times the text size, e.g. 40 px text gives 64 px rows; at least 1 so offset
        // divisions never divide by zero.
        return Math.max(1, (int) (TEXT_SIZE * 1.6f));
    }

    /** Text of the item drawn at index (wrapped on a cyclic wheel), or null when there is none. */
    private String itemText(int index) {
        int count = itemsCount();
        // Out-of-range rows of a non-cyclic wheel return null, leaving empty space above the first
        // and below the last item.
        if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
            return null;
        }
        return adapter.getItem(normalize(index));
    }

    /** Moves the items by delta px (positive: down, towards earlier items). */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int h = itemHeight();
        scrollingOffset += delta;
        // Division truncates toward zero, so both directions work alike. E.g. h 64, current 5,
        // offset 10 + delta 120 = 130: steps 2, target 3, leftover 2 px; an offset of -130 gives
        // steps -2 and target 7.
        int steps = scrollingOffset / h;
        int target = currentItem - steps;
        if (!cyclic) {
            target = Math.max(0, Math.min(count - 1, target));
            // After clamping, steps is recomputed so the leftover keeps only the unused travel:
            // current 1, offset 130 gives target 0, steps 1, leftover 66, which the edge check
            // below then zeroes.
            steps = currentItem - target;
        }
        int offset = scrollingOffset - steps * h;
        changeItem(normalize(target));
        scrollingOffset = offset;
        // A non-cyclic wheel cannot be pulled past its first or last item.
        if (!cyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            // The started event fires once per turn, however many scroll callbacks follow.
            scrollingPerformed = true;
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        // Listeners hear of the end only if a start was reported.
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Rolls to the nearest item. */
    private void justify() {
        int h = itemHeight();
        // Past half an item the wheel rolls on to the next item, otherwise back. E.g. h 64: offset
        // 40 targets 64 (scroll 24 more, which doScroll() folds into one step); offset 20 targets
        // 0.
        int target = Math.abs(scrollingOffset) > h / 2 ? (scrollingOffset > 0 ? h : -h) : 0;
        // A non-cyclic wheel never settles beyond its first or last item.
        if (!cyclic && ((currentItem == 0 && target > 0) || (currentItem == itemsCount() - 1 && target < 0))) {
            target = 0;
        }
        // Already at rest: the turn ends at once with no animation.
        if (target == scrollingOffset) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, target - scrollingOffset, 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; it does work only while the Scroller still produces positions.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A non-cyclic fling stops as soon as it reaches the first or last item with zero
            // offset; the following justify() then finds nothing to roll and ends the turn.
            if (!scroller.isFinished() && !justifying && !cyclic && scrollingOffset == 0
                    && (currentItem == 0 || currentItem == itemsCount() - 1) && delta != 0) {
                scroller.forceFinished(true);
            }
            // Order of ends: keep animating; a finished settle ends the turn; a finished fling
            // starts the settle.
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even with no adapter or when disabled, so they do not reach the
        // parent.
        if (adapter == null || !isEnabled()) {
            return true;
        }
        // A lift after a slow drag settles here; after a fling the Scroller is still running and
        // computeScroll() settles instead.
        if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP && !justifying
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(TEXT_SIZE);
        int maxLength = adapter == null ? 2 : Math.max(1, adapter.getMaximumLength());
        // Width of "0" times two more than the longest item, e.g. 22 px × (2 + 2) = 88 px plus
        // padding; resolveSize() lets the parent's limits override it.
        int width = (int) (textPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        // E.g. 64 px rows give 320 px plus padding.
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(TEXT_SIZE);
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this offset puts the text's visual centre on the row's y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // half is 3: rows -3..3 are drawn, one beyond each visible edge, so rows sliding in during
        // a scroll appear.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h + scrollingOffset;
            // Whichever row lies within half an item of the centre gets the value colour, which
            // mid-scroll can be a neighbour of currentItem.
            textPaint.setColor(Math.abs(y - centerY) < h / 2f ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
            canvas.drawText(text, centerX, y + baseline, textPaint);
        }
        // The two lines sit half an item above and below the centre, framing the middle row.
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
    }
}
