package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Response of a wallet payment and similar v1 calls: int status (1 ok, 2001/-3 signed in elsewhere,
 * -4/-5 expired) and the server message.
 */
public class Common {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
