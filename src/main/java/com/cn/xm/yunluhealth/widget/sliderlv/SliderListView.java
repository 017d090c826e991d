package com.cn.xm.yunluhealth.widget.sliderlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose SliderView rows can be swiped left to show their delete area. Only one row is
 * open at a time: touching another row closes the open one. While a row is being swiped the list
 * neither scrolls nor reports a click.
 */
public class SliderListView extends ListView {
    private SliderView touched, opened;
    private boolean cancelSent;

    public SliderListView(Context context) {
        super(context);
    }

    public SliderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelSent = false;
            touched = null;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child instanceof SliderView) {
                    touched = (SliderView) child;
                }
            }
            if (opened != null && opened != touched) {
                opened.smoothShrink();
                opened = null;
            }
        }
        boolean handled;
        if (touched != null && touched.onRequireTouchEvent(ev)) {
            if (!cancelSent) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                cancelSent = true;
            }
            handled = true;
        } else {
            handled = cancelSent || super.dispatchTouchEvent(ev);
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touched != null) {
            opened = touched.willBeOpen() ? touched : null;
        }
        return handled;
    }
}
