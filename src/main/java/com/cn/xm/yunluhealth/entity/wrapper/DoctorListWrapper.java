/*
 * Response holding a ListEntity of Doctor items as its data, beside the status and message
 * inherited from EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class DoctorListWrapper extends EntityWrapper {
    private ListEntity<Doctor> data;

    public ListEntity<Doctor> getData() {
        return data;
    }

    public void setData(ListEntity<Doctor> data) {
        this.data = data;
    }
}
