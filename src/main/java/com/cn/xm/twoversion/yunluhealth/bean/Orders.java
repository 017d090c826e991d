/*
 * Holds od_uprice, od_num and od_content as strings, written through setters and read back
 * unchanged through getters. Unset fields read as null.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class Orders {

    private String od_uprice;
    private String od_num;
    private String od_content;

    public void setOd_uprice(String od_uprice) {
        this.od_uprice = od_uprice;
    }

    public void setOd_num(String od_num) {
        this.od_num = od_num;
    }

    public void setOd_content(String od_content) {
        this.od_content = od_content;
    }

    public String getOd_uprice() {
        return od_uprice;
    }

    public String getOd_num() {
        return od_num;
    }

    public String getOd_content() {
        return od_content;
    }
}
