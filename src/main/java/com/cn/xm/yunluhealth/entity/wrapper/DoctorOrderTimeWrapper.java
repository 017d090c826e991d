/*
 * Response holding a ListEntity of DoctorOrderTime items as its data, beside the status and
 * message inherited from EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.DoctorOrderTime;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class DoctorOrderTimeWrapper extends EntityWrapper {
    private ListEntity<DoctorOrderTime> data;

    public ListEntity<DoctorOrderTime> getData() {
        return data;
    }

    public void setData(ListEntity<DoctorOrderTime> data) {
        this.data = data;
    }
}
