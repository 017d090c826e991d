/*
 * Pairs a RespondListEntity of SickesInfo items in data with a free-form status string; the two
 * fields are set independently, and toString prints only data, so status never appears in its
 * output.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;

public class RespondSickdesList {
    private RespondListEntity<SickesInfo> data;
    private String status;

    public void setStatus(String status){
        this.status=status;
    }

    public String getStatus(){
        return status;
    }

    public RespondListEntity<SickesInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<SickesInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondSickdesList{" +
                "data=" + data +
                '}';
    }
}
