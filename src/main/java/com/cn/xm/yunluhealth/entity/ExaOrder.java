/*
 * Holds one examination order as a flat, serializable record of Strings. It covers order and link
 * ids, the examinee's personal and health details, the hospital and the agency that performs the
 * check, the chosen items, the time and the report location. Accessors only read or write a single
 * field and apply no checks, and toString joins field values into one line for logging. Unset
 * fields stay null and print as the word null.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class ExaOrder implements Serializable {
    /**
     * Fixed stream version id. Changing it, or changing the fields incompatibly, makes ExaOrder
     * objects serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6135098844534442212L;

    /**
     * pd_id and o_id are free Strings, and nothing here requires either to be set. equals and
     * hashCode are not overridden, so two orders with the same pd_id still count as different
     * objects in sets and maps.
     */
    private String pd_id;//订单编号
    private String o_id;
    private String pd_name;
    private String pd_tel;
    private String pet_id;
    /**
     * Both item lists are single Strings rather than collections, so their separator format is set
     * by whatever code writes them. Nothing here checks that the required items also appear in
     * m_list.
     */
    private String m_list;//检查项目
    private String m_required_list;//必查项目

    private String pd_remark;
    /**
     * Kept as text with no numeric bounds applied, so any range parsing is left to the reader.
     */
    private String pd_pricerange;

    /**
     * These profile fields use the same suffixes as the upe_ fields of Examinate and are all
     * Strings. Height, weight and old therefore arrive unparsed and unvalidated, and any
     * arithmetic needs a conversion first.
     */
    private String pd_birthday;
    private String pd_ismarry;
    private String pd_ia;
    private String pd_job;
    private String pd_height;
    private String pd_weight;
    private String pd_tixing;
    private String pd_sex;
    private String pd_old;
    private String pd_sickhistory;
    private String pd_homehistory;

    /**
     * Ids and display names are stored side by side with nothing linking them. Setting pd_hid or
     * h_id does not update uh_name or h_name, so callers must keep each pair consistent
     * themselves.
     */
    private String pd_hid;//代检机构id
    private String h_id;//医院id
    private String h_name;//医院名
    private String uh_name;//代检机构名
    /**
     * Kept as a String with no date format imposed.
     */
    private String pd_petime;//检查时间
    /**
     * One String for several ids, so the ids must be packed as text; this class defines no
     * separator and does no splitting.
     */
    private String p_id_str;//体检者id集合
    /**
     * pet_name and pd_report_str have package access rather than private. Other classes in
     * com.cn.xm.yunluhealth.entity can therefore read and write them directly as well as through
     * the accessors.
     */
    String pet_name;//体检者姓名
    String pd_report_str;//检测报告地址

    public String getPd_hid() {
        return pd_hid;
    }

    public void setPd_hid(String pd_hid) {
        this.pd_hid = pd_hid;
    }

    public String getUh_name() {
        return uh_name;
    }

    public void setUh_name(String uh_name) {
        this.uh_name = uh_name;
    }

    public String getH_name() {
        return h_name;
    }

    public void setH_name(String h_name) {
        this.h_name = h_name;
    }

    public String getPd_pricerange() {
        return pd_pricerange;
    }

    public void setPd_pricerange(String pd_pricerange) {
        this.pd_pricerange = pd_pricerange;
    }

    public String getM_required_list() {
        return m_required_list;
    }

    public void setM_required_list(String m_required_list) {
        this.m_required_list = m_required_list;
    }

    public String getH_id() {
        return h_id;
    }

    public void setH_id(String h_id) {
        this.h_id = h_id;
    }

    public String getPd_petime() {
        return pd_petime;
    }

    public void setPd_petime(String pd_petime) {
        this.pd_petime = pd_petime;
    }

    public String getP_id_str() {
        return p_id_str;
    }

    public void setP_id_str(String p_id_str) {
        this.p_id_str = p_id_str;
    }

    public String getPd_id() {
        return pd_id;
    }

    public void setPd_id(String pd_id) {
        this.pd_id = pd_id;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getPd_name() {
        return pd_name;
    }

    public void setPd_name(String pd_name) {
        this.pd_name = pd_name;
    }

    public String getPd_tel() {
        return pd_tel;
    }

    public void setPd_tel(String pd_tel) {
        this.pd_tel = pd_tel;
    }

    public String getPet_id() {
        return pet_id;
    }

    public void setPet_id(String pet_id) {
        this.pet_id = pet_id;
    }

    public String getM_list() {
        return m_list;
    }

    public void setM_list(String m_list) {
        this.m_list = m_list;
    }

    public String getPd_remark() {
        return pd_remark;
    }

    public void setPd_remark(String pd_remark) {
        this.pd_remark = pd_remark;
    }

    public String getPd_birthday() {
        return pd_birthday;
    }

    public void setPd_birthday(String pd_birthday) {
        this.pd_birthday = pd_birthday;
    }

    public String getPd_ismarry() {
        return pd_ismarry;
    }

    public void setPd_ismarry(String pd_ismarry) {
        this.pd_ismarry = pd_ismarry;
    }

    public String getPd_ia() {
        return pd_ia;
    }

    public void setPd_ia(String pd_ia) {
        this.pd_ia = pd_ia;
    }

    public String getPd_job() {
        return pd_job;
    }

    public void setPd_job(String pd_job) {
        this.pd_job = pd_job;
    }

    public String getPd_height() {
        return pd_height;
    }

    public void setPd_height(String pd_height) {
        this.pd_height = pd_height;
    }

    public String getPd_weight() {
        return pd_weight;
    }

    public void setPd_weight(String pd_weight) {
        this.pd_weight = pd_weight;
    }

    public String getPd_tixing() {
        return pd_tixing;
    }

    public void setPd_tixing(String pd_tixing) {
        this.pd_tixing = pd_tixing;
    }

    public String getPd_sex() {
        return pd_sex;
    }

    public void setPd_sex(String pd_sex) {
        this.pd_sex = pd_sex;
    }

    public String getPd_old() {
        return pd_old;
    }

    public void setPd_old(String pd_old) {
        this.pd_old = pd_old;
    }

    public String getPd_sickhistory() {
        return pd_sickhistory;
    }

    public void setPd_sickhistory(String pd_sickhistory) {
        this.pd_sickhistory = pd_sickhistory;
    }

    public String getPd_homehistory() {
        return pd_homehistory;
    }

    public void setPd_homehistory(String pd_homehistory) {
        this.pd_homehistory = pd_homehistory;
    }

    public String getPet_name() {
        return pet_name;
    }

    public void setPet_name(String pet_name) {
        this.pet_name = pet_name;
    }

    public String getPd_report_str() {
        return pd_report_str;
    }

    public void setPd_report_str(String pd_report_str) {
        this.pd_report_str = pd_report_str;
    }

    /**
     * Concatenates fields as name='value' pairs. A null field prints as 'null', which cannot be
     * told apart from a field holding those four letters, and quotes inside values are not
     * escaped.
     */
    @Override
    public String toString() {
        return "ExaOrder{" +
                "pd_id='" + pd_id + '\'' +
                ", o_id='" + o_id + '\'' +
                ", pd_name='" + pd_name + '\'' +
                ", pd_tel='" + pd_tel + '\'' +
                ", pet_id='" + pet_id + '\'' +
                ", m_list='" + m_list + '\'' +
                ", m_required_list='" + m_required_list + '\'' +
                ", pd_remark='" + pd_remark + '\'' +
                ", pd_pricerange='" + pd_pricerange + '\'' +
                ", pd_birthday='" + pd_birthday + '\'' +
                ", pd_ismarry='" + pd_ismarry + '\'' +
                ", pd_ia='" + pd_ia + '\'' +
                ", pd_job='" + pd_job + '\'' +
                ", pd_height='" + pd_height + '\'' +
                ", pd_weight='" + pd_weight + '\'' +
                ", pd_tixing='" + pd_tixing + '\'' +
                ", pd_sex='" + pd_sex + '\'' +
                ", pd_old='" + pd_old + '\'' +
                ", pd_sickhistory='" + pd_sickhistory + '\'' +
                ", pd_homehistory='" + pd_homehistory + '\'' +
                ", pd_hid='" + pd_hid + '\'' +
                ", h_id='" + h_id + '\'' +
                ", h_name='" + h_name + '\'' +
                ", uh_name='" + uh_name + '\'' +
                ", pd_petime='" + pd_petime + '\'' +
                ", p_id_str='" + p_id_str + '\'' +
                ", pd_report_str='" + pd_report_str + '\'' +
                '}';
    }
}
