/*
 * Wraps a RespondListEntity of HospitalInfo items in data; toString embeds the field's own
 * toString and prints "data=null" when nothing has been set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.HospitalInfo;

public class RespondHospitalList {
    private RespondListEntity<HospitalInfo> data;

    public RespondListEntity<HospitalInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<HospitalInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondHospitalList{" +
                "data=" + data +
                '}';
    }
}
