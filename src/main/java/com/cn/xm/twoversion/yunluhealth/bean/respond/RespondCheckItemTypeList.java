/*
 * Holds a plain List of CheckItemTypeInfo in data rather than a RespondListEntity; toString relies
 * on the list's toString, so it prints the elements in list order, or "data=null" when unset.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.CheckItemTypeInfo;

import java.util.List;

public class RespondCheckItemTypeList {
    private List<CheckItemTypeInfo> data;

    public List<CheckItemTypeInfo> getData() {
        return data;
    }

    public void setData(List<CheckItemTypeInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondCheckItemTypeList{" +
                "data=" + data +
                '}';
    }
}
