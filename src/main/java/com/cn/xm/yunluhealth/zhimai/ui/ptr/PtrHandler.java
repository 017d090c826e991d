package com.cn.xm.yunluhealth.zhimai.ui.ptr;

import android.view.View;

/** Decides whether a pull may start and does the refresh. */
public interface PtrHandler {

    /** Whether a downward drag now should pull the header (usually: the content is at its top). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The refresh starts; call frame.refreshComplete() when it is done. */
    void onRefreshBegin(PtrFrameLayout frame);
}
