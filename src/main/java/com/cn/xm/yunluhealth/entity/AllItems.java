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

    public void setA_adurl(String a_adurl) {
        this.a_adurl = a_adurl;
    }

    public String getA_linkurl() {
        return a_linkurl;
    }

    public void setA_linkurl(String a_linkurl) {
        this.a_linkurl = a_linkurl;
    }

    public String getA_title() {
        return a_title;
    }

    public void setA_title(String a_title) {
        this.a_title = a_title;
    }
}
