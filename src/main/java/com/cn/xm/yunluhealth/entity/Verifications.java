package com.cn.xm.yunluhealth.entity;

/**
 * Image captcha response: status is 1 on success, key identifies the captcha and url (relative)
 * is its picture.
 */
public class Verifications {
    private int status;
    private String info;
    private String key;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
