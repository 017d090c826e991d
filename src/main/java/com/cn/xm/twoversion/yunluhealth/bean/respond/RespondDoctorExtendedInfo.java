/*
 * Holds one Doctor entity in data; the Doctor comes from the com.cn.xm.yunluhealth.entity package,
 * not from the bean package.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.yunluhealth.entity.Doctor;

public class RespondDoctorExtendedInfo {
    private Doctor data;

    public Doctor getData() {
        return data;
    }

    public void setData(Doctor data) {
        this.data = data;
    }
}
