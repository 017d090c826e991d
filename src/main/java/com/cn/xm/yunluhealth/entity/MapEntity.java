package com.cn.xm.yunluhealth.entity;

import java.util.Map;

/**
 * List response keyed by id: list maps each key to its item.
 */
public class MapEntity<T> {
    private Map<String, T> list;

    public Map<String, T> getList() {
        return list;
    }
}
