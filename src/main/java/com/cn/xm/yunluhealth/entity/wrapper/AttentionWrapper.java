/*
 * Response holding a ListEntity of Attention items as its data, beside the status and message
 * inherited from EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Attention;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class AttentionWrapper extends EntityWrapper {
    private ListEntity<Attention> data;

    public ListEntity<Attention> getData() {
        return data;
    }

    public void setData(ListEntity<Attention> data) {
        this.data = data;
    }
}
