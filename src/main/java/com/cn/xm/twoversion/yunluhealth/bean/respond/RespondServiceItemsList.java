/*
 * Wraps a RespondListEntity of ServiceItemsInfo items in data; toString embeds the field's own
 * toString and prints "data=null" when nothing has been set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.ServiceItemsInfo;

public class RespondServiceItemsList {
    private RespondListEntity<ServiceItemsInfo> data;

    public RespondListEntity<ServiceItemsInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<ServiceItemsInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondServiceItemsList{" +
                "data=" + data +
                '}';
    }
}
