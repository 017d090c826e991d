/*
 * Holds a plain List of ReportDetailInfo in data rather than a RespondListEntity; toString prints
 * the elements in list order, or "data=null" when unset.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.ReportDetailInfo;

import java.util.List;

public class RespondReportDetailList {
    private List<ReportDetailInfo> data;

    public List<ReportDetailInfo> getData() {
        return data;
    }

    public void setData(List<ReportDetailInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondReportDetailList{" +
                "data=" + data +
                '}';
    }
}
