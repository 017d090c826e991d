package com.cn.xm.yunluhealth.entity;

/**
 * Response of a withdrawal request: int status (1 ok) and the server message.
 */
public class Deposits {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
