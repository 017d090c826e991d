package com.cn.xm.yunluhealth.entity;

import java.util.ArrayList;

/**
 * Page of a list response: count is the total number of items (as the server sends it, text),
 * list the items of this page.
 */
public class ListEntity<T> {
    private String count;
    private ArrayList<T> list;

    public String getCount() {
        return count;
    }

    public ArrayList<T> getList() {
        return list;
    }
}
