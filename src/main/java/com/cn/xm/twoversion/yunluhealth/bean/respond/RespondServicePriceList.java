/*
 * Holds a plain List of ServicePriceInfo in data rather than a RespondListEntity; toString prints
 * the elements in list order, or "data=null" when unset.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.ServicePriceInfo;

import java.util.List;

public class RespondServicePriceList {
	private List<ServicePriceInfo> data;

    public List<ServicePriceInfo> getData() {
        return data;
    }

    public void setData(List<ServicePriceInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondServicePriceList{" +
                "data=" + data +
                '}';
    }
}
