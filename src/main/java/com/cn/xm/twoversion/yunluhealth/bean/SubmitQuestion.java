package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Response of submitting report questions: int status and the server message.
 */
public class SubmitQuestion {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
