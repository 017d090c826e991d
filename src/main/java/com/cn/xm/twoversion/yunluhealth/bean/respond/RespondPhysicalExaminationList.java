/*
 * Wraps a RespondListEntity whose items are SpecialtyExaminationInfo, despite the class name, in
 * data; toString embeds that object's toString, or prints "data=null" when the field is unset.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.SpecialtyExaminationInfo;

public class RespondPhysicalExaminationList {
    private RespondListEntity<SpecialtyExaminationInfo> data;

    public RespondListEntity<SpecialtyExaminationInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<SpecialtyExaminationInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondPhysicalExaminationList{" +
                "data=" + data +
                '}';
    }
}
