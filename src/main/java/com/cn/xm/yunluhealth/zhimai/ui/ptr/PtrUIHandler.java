package com.cn.xm.yunluhealth.zhimai.ui.ptr;

/** A header view's hooks: told about each stage of a pull and about every move. */
public interface PtrUIHandler {

    /** Back at rest with the header hidden. */
    void onUIReset(PtrFrameLayout frame);

    /** The header starts to show. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /** The content moved to currentPos px below its rest place; status is a PTR_STATUS_ value. */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int currentPos, int offsetToRefresh);
}
