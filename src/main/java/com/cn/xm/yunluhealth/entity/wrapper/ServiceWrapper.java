/*
 * Response holding a ListEntity of Service items as its data, beside the status and message
 * inherited from EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ListEntity;
import com.cn.xm.yunluhealth.entity.Service;

public class ServiceWrapper extends EntityWrapper {
    private ListEntity<Service> data;

    public ListEntity<Service> getData() {
        return data;
    }

    public void setData(ListEntity<Service> data) {
        this.data = data;
    }
}
