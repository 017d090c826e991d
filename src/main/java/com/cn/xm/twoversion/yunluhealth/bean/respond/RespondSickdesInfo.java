/*
 * Holds one SickesInfo in the private field data, which is read and replaced only through getData
 * and setData.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;

public class RespondSickdesInfo {
    private SickesInfo data;

    public SickesInfo getData() {
        return data;
    }

    public void setData(SickesInfo data) {
        this.data = data;
    }

}
