package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Status and info of a response. The fields are transient so Gson skips them: subclasses such as
 * ArticleDetailResponse declare and bind their own status and info, and Gson refuses a class whose
 * hierarchy declares a JSON name twice.
 */
public class BaseResponse {
    private transient String status;
    private transient String info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
