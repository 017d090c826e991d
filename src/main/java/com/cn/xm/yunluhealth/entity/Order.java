/*
 * Carries one order as a serializable bean: sixteen string fields, two long timestamps, nested
 * collections of OrdinaryOrder, ExaOrder, OrderOt and OrderFos items, and a Doctor. Amounts,
 * statuses and ids all stay as strings, so any numeric comparison or arithmetic is left to
 * callers. The getters hand out the stored list and Doctor references themselves, so a change a
 * caller makes to a returned list shows up in this order. toString walks every field, including
 * the nested collections.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {
    /**
     * Java serialization of an order also writes every element of od, pd, ot and fos and the de
     * object. Each of those types must therefore implement Serializable, or writing an Order
     * throws NotSerializableException.
     */
    private static final long serialVersionUID = 1002560900459452117L;

    private String o_id;//	是	string	订单id
    private String o_sn;//	是	string	订单号
    private String mt_id;//	是	string	快速求助类型ID
    private String o_did;//	是	string	医生id
    private String o_uid;//	是	string	用户id
    private String si_id;//	是	string	快速求助发起人(患主id或宠主id)
    private String o_class;//	是	string	订单类型   1快速提问2快速求助
    private String o_tmoney;//	是	string	订单总金额
    private String o_pmoney;//	是	string	支付金额
    private String detailed;//	是	string	快速提问病情描述/快速求助详细描述
    private String s_id;//	是	string	finish:"1";problase:"2";close:"3";othertip:"4";
    private String o_ajobno;//	是	string	工号
    private String o_status;//	是	string	订单类型   1全额1部分支付
    private String o_isapply;//	是	string	是否申请终止订单 (1是 2否)
    private String o_odid;//	？	string	订单扩展表id
    private String o_isbreach;//	？	string	终止订单审核状态(1申请中 2完成 3拒绝)
    /**
     * Primitive longs, so an order built without these times reports 0 for them rather than null.
     */
    private long o_ctime;//	订单创建时间
    private long o_ptime;//	订单支付时间
    /**
     * od and pd are declared as ArrayList rather than List, so their setters accept only ArrayList
     * instances, while the setters for ot and fos accept any List.
     */
    private ArrayList<OrdinaryOrder> od;
    private ArrayList<ExaOrder> pd;
    private List<OrderOt> ot;
    private List<OrderFos> fos;
    private Doctor de;

    public long getO_ptime() {
        return o_ptime;
    }

    public void setO_ptime(long o_ptime) {
        this.o_ptime = o_ptime;
    }

    public long getO_ctime() {
        return o_ctime;
    }

    public void setO_ctime(long o_ctime) {
        this.o_ctime = o_ctime;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null until setOd has been called.
     */
    public ArrayList<OrdinaryOrder> getOd() {
        return od;
    }

    public void setOd(ArrayList<OrdinaryOrder> od) {
        this.od = od;
    }

    public Doctor getDe() {
        return de;
    }

    public void setDe(Doctor de) {
        this.de = de;
    }

    public String getO_ajobno() {
        return o_ajobno;
    }

    public void setO_ajobno(String o_ajobno) {
        this.o_ajobno = o_ajobno;
    }

    public String getO_status() {
        return o_status;
    }

    public void setO_status(String o_status) {
        this.o_status = o_status;
    }

    public String getO_isapply() {
        return o_isapply;
    }

    public void setO_isapply(String o_isapply) {
        this.o_isapply = o_isapply;
    }

    public String getO_odid() {
        return o_odid;
    }

    public void setO_odid(String o_odid) {
        this.o_odid = o_odid;
    }

    public String getO_isbreach() {
        return o_isbreach;
    }

    public void setO_isbreach(String o_isbreach) {
        this.o_isbreach = o_isbreach;
    }

    public List<OrderOt> getOt() {
        return ot;
    }

    public void setOt(List<OrderOt> ot) {
        this.ot = ot;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public ArrayList<ExaOrder> getPd() {
        return pd;
    }

    public void setPd(ArrayList<ExaOrder> pd) {
        this.pd = pd;
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_sn() {
        return o_sn;
    }

    public void setO_sn(String o_sn) {
        this.o_sn = o_sn;
    }

    public String getMt_id() {
        return mt_id;
    }

    public void setMt_id(String mt_id) {
        this.mt_id = mt_id;
    }

    public String getO_did() {
        return o_did;
    }

    public void setO_did(String o_did) {
        this.o_did = o_did;
    }

    public String getO_uid() {
        return o_uid;
    }

    public void setO_uid(String o_uid) {
        this.o_uid = o_uid;
    }

    public String getSi_id() {
        return si_id;
    }

    public void setSi_id(String si_id) {
        this.si_id = si_id;
    }

    public String getO_class() {
        return o_class;
    }

    public void setO_class(String o_class) {
        this.o_class = o_class;
    }

    public String getO_tmoney() {
        return o_tmoney;
    }

    public void setO_tmoney(String o_tmoney) {
        this.o_tmoney = o_tmoney;
    }

    public String getO_pmoney() {
        return o_pmoney;
    }

    public void setO_pmoney(String o_pmoney) {
        this.o_pmoney = o_pmoney;
    }

    public List<OrderFos> getFos() {
        return fos;
    }

    public void setFos(List<OrderFos> fos) {
        this.fos = fos;
    }

    /**
     * The lists and de are concatenated through their own toString, and a null collection prints
     * as null. OrdinaryOrder, OrderOt and OrderFos do not override toString, so their elements
     * print as class name plus hash code.
     */
    @Override
    public String toString() {
        return "Order{" +
                "o_id='" + o_id + '\'' +
                ", o_sn='" + o_sn + '\'' +
                ", mt_id='" + mt_id + '\'' +
                ", o_did='" + o_did + '\'' +
                ", o_uid='" + o_uid + '\'' +
                ", si_id='" + si_id + '\'' +
                ", o_class='" + o_class + '\'' +
                ", o_tmoney='" + o_tmoney + '\'' +
                ", o_pmoney='" + o_pmoney + '\'' +
                ", detailed='" + detailed + '\'' +
                ", s_id='" + s_id + '\'' +
                ", o_ajobno='" + o_ajobno + '\'' +
                ", o_status='" + o_status + '\'' +
                ", o_isapply='" + o_isapply + '\'' +
                ", o_odid='" + o_odid + '\'' +
                ", o_isbreach='" + o_isbreach + '\'' +
                ", o_ctime=" + o_ctime +
                ", o_ptime=" + o_ptime +
                ", od=" + od +
                ", pd=" + pd +
                ", ot=" + ot +
                ", fos=" + fos +
                ", de=" + de +
                '}';
    }
}
