/*
 * Wraps a RespondListEntity of MedicalInfo items in data; toString embeds the field's own toString
 * and prints "data=null" when nothing has been set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.MedicalInfo;

public class RespondMedicalList {
    private RespondListEntity<MedicalInfo> data;

    public RespondListEntity<MedicalInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<MedicalInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondMedicalList{" +
                "data=" + data +
                '}';
    }
}
