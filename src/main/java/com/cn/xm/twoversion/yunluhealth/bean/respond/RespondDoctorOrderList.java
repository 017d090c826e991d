/*
 * Wraps a RespondListEntity of OrderInfo items in data; toString embeds the field's own toString
 * and prints "data=null" when nothing has been set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.OrderInfo;

public class RespondDoctorOrderList {
    private RespondListEntity<OrderInfo> data;

    public RespondListEntity<OrderInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<OrderInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondDoctorOrderList{" +
                "data=" + data +
                '}';
    }
}
