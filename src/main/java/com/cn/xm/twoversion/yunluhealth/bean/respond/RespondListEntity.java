package com.cn.xm.twoversion.yunluhealth.bean.respond;

import java.util.List;

/**
 * Page of a v2 list response: count is the total number of items, list the items of this page.
 */
public class RespondListEntity<T> {
    private int count;
    private List<T> list;

    public int getCount() {
        return count;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "RespondListEntity{" +
                "count=" + count +
                ", list=" + list +
                '}';
    }
}
