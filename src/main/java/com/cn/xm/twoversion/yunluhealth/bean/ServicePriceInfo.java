/*
 * Mutable holder of six String values and one int, each reached through a plain getter and setter,
 * plus a toString that prints them all; nothing is validated or converted.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class ServicePriceInfo {
    /**
     * Package-private fields, so classes in the same package can read and write them without going
     * through the setters.
     */
    String dsp_id;
    String d_id;
    /**
     * dsp_ordermoney is text, so any arithmetic on it needs the caller to parse it and handle
     * null.
     */
    String dsp_ordermoney;
    String dsp_status;
    String dsp_remark;
    String si_id;
    /**
     * dsp_days is a primitive int, so it starts at 0, and an unset value cannot be told apart from
     * an explicit 0.
     */
    int dsp_days;

    public String getDsp_id() {
        return dsp_id;
    }

    public void setDsp_id(String dsp_id) {
        this.dsp_id = dsp_id;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getDsp_ordermoney() {
        return dsp_ordermoney;
    }

    public void setDsp_ordermoney(String dsp_ordermoney) {
        this.dsp_ordermoney = dsp_ordermoney;
    }

    public String getDsp_status() {
        return dsp_status;
    }

    public void setDsp_status(String dsp_status) {
        this.dsp_status = dsp_status;
    }

    public String getDsp_remark() {
        return dsp_remark;
    }

    public void setDsp_remark(String dsp_remark) {
        this.dsp_remark = dsp_remark;
    }

    public String getSi_id() {
        return si_id;
    }

    public void setSi_id(String si_id) {
        this.si_id = si_id;
    }

    public int getDsp_days() {
        return dsp_days;
    }

    public void setDsp_days(int dsp_days) {
        this.dsp_days = dsp_days;
    }

    /**
     * Strings are quoted and dsp_days is not: an instance with only dsp_days set to 30 prints
     * dsp_id='null' for each unset string and ends with dsp_days=30.
     */
    @Override
    public String toString() {
        return "ServicePriceInfo{" +
                "dsp_id='" + dsp_id + '\'' +
                ", d_id='" + d_id + '\'' +
                ", dsp_ordermoney='" + dsp_ordermoney + '\'' +
                ", dsp_status='" + dsp_status + '\'' +
                ", dsp_remark='" + dsp_remark + '\'' +
                ", si_id='" + si_id + '\'' +
                ", dsp_days=" + dsp_days +
                '}';
    }
}
