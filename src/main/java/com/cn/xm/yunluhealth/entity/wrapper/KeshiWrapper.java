/*
 * Response holding a ListEntity of Keshi items as data, beside the status and message from
 * EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Keshi;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class KeshiWrapper extends EntityWrapper {
    private ListEntity<Keshi> data;

    public ListEntity<Keshi> getData() {
        return data;
    }

    public void setData(ListEntity<Keshi> data) {
        this.data = data;
    }
}
