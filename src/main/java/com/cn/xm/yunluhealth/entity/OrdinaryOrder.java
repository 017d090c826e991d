/*
 * Holds the details of one item in Order.od as a serializable bean: counts, prices, times and
 * patient details are all kept as strings, alongside a nested OrdinaryOdList. Every accessor reads
 * or writes one field with no parsing, so numeric values such as od_num and od_uprice must be
 * converted by callers before any arithmetic. There is no toString override, so Order.toString
 * prints these items only by class name and hash code.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class OrdinaryOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String od_num;//	是	string	医生数量
    private String od_uprice;//	是	string	医生价格
    private String s_id;//	是	string	咨询方向
    private String p_id_str;//	是	string	症状部位
    private String od_content;//	是	string	描述症状
    private String od_tel;//	是	string	联系电话
    private String od_name;//	是	string	患者姓名
    private String od_sex;//	是	string	患者性别
    private String od_old;//	是	string	患者年龄
    /**
     * These two times stay null until their setters are called, so readers must handle null here.
     */
    private String od_btime;//	否	string	咨询开始时间
    private String od_etime;//	否	string	咨询结束时间
    private String o_ptid;
    private String od_appointment_time;
    /**
     * getOd_list returns this object by reference, so changes made to its lists through the
     * returned object are visible through this order item.
     */
    private OrdinaryOdList od_list;

    public String getO_ptid() {
        return o_ptid;
    }

    public void setO_ptid(String o_ptid) {
        this.o_ptid = o_ptid;
    }

    public String getOd_appointment_time() {
        return od_appointment_time;
    }

    public void setOd_appointment_time(String od_appointment_time) {
        this.od_appointment_time = od_appointment_time;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public OrdinaryOdList getOd_list() {
        return od_list;
    }

    public void setOd_list(OrdinaryOdList od_list) {
        this.od_list = od_list;
    }

    public String getOd_uprice() {
        return od_uprice;
    }

    public void setOd_uprice(String od_uprice) {
        this.od_uprice = od_uprice;
    }

    public String getOd_num() {
        return od_num;
    }

    public void setOd_num(String od_num) {
        this.od_num = od_num;
    }

    public String getOd_tel() {
        return od_tel;
    }

    public void setOd_tel(String od_tel) {
        this.od_tel = od_tel;
    }

    public String getOd_name() {
        return od_name;
    }

    public void setOd_name(String od_name) {
        this.od_name = od_name;
    }

    public String getOd_sex() {
        return od_sex;
    }

    public void setOd_sex(String od_sex) {
        this.od_sex = od_sex;
    }

    public String getOd_content() {
        return od_content;
    }

    public void setOd_content(String od_content) {
        this.od_content = od_content;
    }

    public String getOd_old() {
        return od_old;
    }

    public void setOd_old(String od_old) {
        this.od_old = od_old;
    }

    public String getOd_btime() {
        return od_btime;
    }

    public void setOd_btime(String od_btime) {
        this.od_btime = od_btime;
    }

    public String getOd_etime() {
        return od_etime;
    }

    public void setOd_etime(String od_etime) {
        this.od_etime = od_etime;
    }

    public String getP_id_str() {
        return p_id_str;
    }

    public void setP_id_str(String p_id_str) {
        this.p_id_str = p_id_str;
    }
}
