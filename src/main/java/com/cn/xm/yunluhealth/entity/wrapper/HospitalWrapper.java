/*
 * Response holding a ListEntity of Hospital items as its data, beside the status and message
 * inherited from EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class HospitalWrapper extends EntityWrapper {
    private ListEntity<Hospital> data;

    public ListEntity<Hospital> getData() {
        return data;
    }

    public void setData(ListEntity<Hospital> data) {
        this.data = data;
    }
}
