package com.cn.xm.yunluhealth.zhimai.ui.ptr;

import android.view.View;

/** PtrHandler that allows a pull whenever the content is scrolled to its top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up, i.e. its first row is fully shown. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
