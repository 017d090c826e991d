/*
 * Wraps a RespondListEntity of MedicalQuoteDetailedInfo items in data, which is read and replaced
 * through getData and setData; toString embeds that object's toString, or prints "data=null" when
 * unset.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.MedicalQuoteDetailedInfo;

public class RespondMedicalQuoteDetailedList {
    private RespondListEntity<MedicalQuoteDetailedInfo> data;

    public RespondListEntity<MedicalQuoteDetailedInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<MedicalQuoteDetailedInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondMedicalQuoteDetailedList{" +
                "data=" + data +
                '}';
    }
}
