/*
 * Records one follow link between the u_id and d_id records, with its time and two String flags.
 * It is a serializable bean whose accessors only store and return values, and toString prints all
 * six fields.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Fans implements Serializable {
    private static final long serialVersionUID = 5659143400673873666L;

    private String f_id;//关注编号
    private String u_id;//用户编号
    private String d_id;//医生编号
    private String f_ctime;//关注时间
    private String f_isprvi;//是否显示
    /**
     * The flag is a String, so tests must use equals with "0" or "1" rather than ==. This class
     * does not perform the automatic switch described above, and setF_use_test accepts any value.
     */
    private String f_use_test;//关注与已聊天 0：未关注  1：已关注     当后台已配置服务，但用户未关注，自动变为关注状态

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getF_ctime() {
        return f_ctime;
    }

    public void setF_ctime(String f_ctime) {
        this.f_ctime = f_ctime;
    }

    public String getF_isprvi() {
        return f_isprvi;
    }

    public void setF_isprvi(String f_isprvi) {
        this.f_isprvi = f_isprvi;
    }

    public String getF_use_test() {
        return f_use_test;
    }

    public void setF_use_test(String f_use_test) {
        this.f_use_test = f_use_test;
    }

    @Override
    public String toString() {
        return "Fans{" +
                "f_id='" + f_id + '\'' +
                ", u_id='" + u_id + '\'' +
                ", d_id='" + d_id + '\'' +
                ", f_ctime='" + f_ctime + '\'' +
                ", f_isprvi='" + f_isprvi + '\'' +
                ", f_use_test='" + f_use_test + '\'' +
                '}';
    }
}
