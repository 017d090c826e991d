/*
 * Stand-in for the ScrollableLayout module's ScrollableHelper (com.scrollablelayout, a vendored
 * module that is not in the tree): it knows which scrolling view of the current page the
 * ScrollableLayout follows, and whether that view is at its top.
 */
package com.scrollablelayout;

import android.view.View;

public class ScrollableHelper {

    /** A page whose content scrolls on its own (a list), below the ScrollableLayout's header. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentContainer = container;
    }

    /** True when the current page's content cannot scroll further up (or there is none). */
    public boolean isTop() {
        View view = mCurrentContainer == null ? null : mCurrentContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
