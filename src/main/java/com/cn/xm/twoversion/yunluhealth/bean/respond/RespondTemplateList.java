package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.TemplateInfo;

/**
 * Wraps a RespondListEntity of TemplateInfo; toString prints data=null when nothing is set.
 */
public class  RespondTemplateList{
    private RespondListEntity<TemplateInfo> data;

    public RespondListEntity<TemplateInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<TemplateInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondTemplateList{" +
                "data=" + data +
                '}';
    }
}
