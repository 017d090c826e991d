package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Response of deleting a question: int status and the server message.
 */
public class Commons {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
