/*
 * Each touch-down records its starting point, and each move compares the sideways and vertical
 * distance from it to decide whether the parent may take the gesture. Up or cancel hands
 * interception back to the parent. Until setNestedpParent is called, the pager behaves like a
 * plain ViewPager.
 */
package com.cn.xm.yunluhealth.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Banner pager placed inside a vertically scrolling parent. While the finger moves more sideways
 * than up or down, the parent set with setNestedpParent is kept from stealing the gesture.
 */
public class AdvViewPage extends ViewPager {
    private ViewGroup nestedParent;
    private float downX, downY;

    public AdvViewPage(Context context) {
        super(context);
    }

    public AdvViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedpParent(ViewGroup nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (nestedParent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // The parent is barred at once on down, so the first moves reach the pager
                    // before the direction is known.
                    nestedParent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                    // On a tie, such as 0 and 0 on the first move, the last decision stands. For
                    // example, dx 30 and dy 10 bar the parent, while dx 5 and dy 20 release it so
                    // it can scroll vertically.
                    if (dx != dy) {
                        nestedParent.requestDisallowInterceptTouchEvent(dx > dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    nestedParent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
