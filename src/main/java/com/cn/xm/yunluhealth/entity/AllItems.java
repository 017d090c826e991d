package com.cn.xm.yunluhealth.entity;

/**
 * Advert of the home page carousel: image address, link and title.
 */
public class AllItems {
    private String a_adurl;
    private String a_linkurl;
    private String a_title;

    public String getA_adurl() {
        return a_adurl;
    }

    public String getA_linkurl() {
        return a_linkurl;
    }

    public String getA_title() {
        return a_title;
    }
}
