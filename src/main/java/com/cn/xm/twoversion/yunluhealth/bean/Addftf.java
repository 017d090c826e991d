package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Response of a face-to-face request: int status and the server message.
 */
public class Addftf {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
