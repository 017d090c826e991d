/*
 * Holds sixteen package-private string fields in one flat object, each with a plain getter and
 * setter: order fields, fos_ fields, de_ fields, h_name, d_name, p_name and ue_ fields. Fields are
 * declared both before and after the methods, which Java allows, so getDe_id reads a field
 * declared further down. Because the fields have no private modifier, other classes in the same
 * package can read or write them directly and bypass the setters.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * 类注释：续方单
 */
public class ReportDetailInfo {
    String o_sn;
    String s_id;
    String fos_etime;
    String fos_psn;
    String fos_type;
    String fos_content;

    public String getO_sn() {
        return o_sn;
    }

    public void setO_sn(String o_sn) {
        this.o_sn = o_sn;
    }

    public String getDe_id() {
        return de_id;
    }

    public void setDe_id(String de_id) {
        this.de_id = de_id;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getFos_etime() {
        return fos_etime;
    }

    public void setFos_etime(String fos_etime) {
        this.fos_etime = fos_etime;
    }

    public String getFos_psn() {
        return fos_psn;
    }

    public void setFos_psn(String fos_psn) {
        this.fos_psn = fos_psn;
    }

    public String getFos_type() {
        return fos_type;
    }

    public void setFos_type(String fos_type) {
        this.fos_type = fos_type;
    }

    public String getFos_content() {
        return fos_content;
    }

    public void setFos_content(String fos_content) {
        this.fos_content = fos_content;
    }

    public String getDe_rname() {
        return de_rname;
    }

    public void setDe_rname(String de_rname) {
        this.de_rname = de_rname;
    }

    public String getDe_photo() {
        return de_photo;
    }

    public void setDe_photo(String de_photo) {
        this.de_photo = de_photo;
    }

    public String getH_name() {
        return h_name;
    }

    public void setH_name(String h_name) {
        this.h_name = h_name;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getDe_gxsign() {
        return de_gxsign;
    }

    public void setDe_gxsign(String de_gxsign) {
        this.de_gxsign = de_gxsign;
    }

    public String getUe_rname() {
        return ue_rname;
    }

    public void setUe_rname(String ue_rname) {
        this.ue_rname = ue_rname;
    }

    public String getUe_tel() {
        return ue_tel;
    }

    public void setUe_tel(String ue_tel) {
        this.ue_tel = ue_tel;
    }

    public String getUe_sex() {
        return ue_sex;
    }

    public void setUe_sex(String ue_sex) {
        this.ue_sex = ue_sex;
    }

    /**
     * These ten fields are declared after the accessors that use them, and moving them up would
     * not change behaviour.
     */
    String de_id;
    String de_rname;
    String de_photo;
    String h_name;
    String d_name;
    String p_name;
    String de_gxsign;
    String ue_rname;
    String ue_tel;
    String ue_sex;
    /**
     * Reports only fos_content, de_rname, de_photo, h_name, d_name and p_name, so the other ten
     * fields never appear in its output. A null field prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "ReportDetailInfo{" +
                "fos_content='" + fos_content + '\'' +
                ", de_rname='" + de_rname + '\'' +
                ", de_photo='" + de_photo + '\'' +
                ", h_name='" + h_name + '\'' +
                ", d_name='" + d_name + '\'' +
                ", p_name='" + p_name + '\'' +
                '}';
    }
}
