package com.cn.xm.yunluhealth.widget;

/** Told by RefreshableView when its header is pulled past the threshold, and when the list is scrolled to its end. */
public interface RefreshListener {
    void onRefresh(RefreshableView view);

    void loadMoreData();
}
