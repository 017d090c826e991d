/*
 * Holds one row of the xUtils database table tb_sickes_info. The @Table annotation names the
 * table, and each @Column annotation ties a field to a column, so the library maps rows onto these
 * fields. The class is also Serializable, so the same object can travel as a serialized Java
 * object. No method here checks, converts or links values: every setter stores what it is given
 * and every getter returns it unchanged.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.PicEntity;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * Changing this string changes which table the library maps the class to; rows already stored stay
 * in the table under the old name.
 */
@Table(name = "tb_sickes_info")
public class SickesInfo extends EntityBase implements Serializable {
    /**
     * Kept fixed at 1 so that serialized forms written before a compatible change, such as an
     * added field, still deserialize, with new fields at their defaults; changing the number makes
     * earlier serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Column names match the field names one for one except for p, isRead, userDeleteConsult and
     * latestNewsTime; the annotation value, not the field name, is what the table uses.
     */
    @Column(column = "s_id")
    private String s_id;
    @Column(column = "s_uid")
    private String s_uid;
    @Column(column = "s_did")
    private String s_did;
    @Column(column = "s_mainsick")
    private String s_mainsick;
    @Column(column = "s_clinicsick")
    private String s_clinicsick;
    @Column(column = "s_sickdated")
    private String s_sickdated;
    @Column(column = "s_sickhistory")
    private String s_sickhistory;
    @Column(column = "s_remark")
    private String s_remark;
    @Column(column = "s_status")
    private String s_status;
    @Column(column = "s_type")
    private String s_type;
    @Column(column = "s_from")
    private String s_from;
    /**
     * s_ctime and s_etime are the only long fields and read 0 until set, while s_lastcreatetime
     * and latestNewsTime are Strings, so those two cannot be compared numerically without parsing.
     */
    @Column(column = "s_ctime")
    private long s_ctime;
    @Column(column = "d_id")
    private String d_id;
    @Column(column = "o_sn")
    private String o_sn;
    @Column(column = "s_etime")
    private long s_etime;
    @Column(column = "s_usertalkcount")
    private String s_usertalkcount;
    /**
     * The column is named pic_list rather than after the field p. Because the class is
     * Serializable and the field is not transient, the list and its PicEntity elements must be
     * serializable too, or ObjectOutputStream throws NotSerializableException.
     */
    @Column(column = "pic_list")
    private List<PicEntity> p;
    @Column(column = "s_lastmessageid")
    private String s_lastmessageid;
    @Column(column = "s_lastmessage")
    private String s_lastmessage;
    @Column(column = "s_lasttalktype")
    private String s_lasttalktype;
    @Column(column = "s_lastmessagetype")
    private String s_lastmessagetype;
    @Column(column = "s_lastcreatetime")
    private String s_lastcreatetime;
    @Column(column = "s_doctorreply")
    private String s_doctorreply;
    @Column(column = "ue_id")
    private String ue_id;
    @Column(column = "ue_rname")
    private String ue_rname;
    @Column(column = "ue_addr")
    private String ue_addr;
    @Column(column = "s_old")
    private String s_old;
    @Column(column = "s_sex")
    private String s_sex;
    @Column(column = "ue_photo")
    private String ue_photo;
    @Column(column = "de_id")
    private String de_id;
    @Column(column = "de_rname")
    private String de_rname;
    @Column(column = "de_addr")
    private String de_addr;
    @Column(column = "de_photo")
    private String de_photo;
    @Column(column = "d_name")
    private String d_name;
    /**
     * Kept apart from o below: setO_json and setO each change only their own field, so nothing
     * keeps the text and the object consistent.
     */
    @Column(column = "o_json")
    private String o_json;
    private Order o;
    /**
     * Mapped to column is_read. Its accessors are isRead() and setRead(), the boolean bean
     * pattern, so tools that find properties by accessor name see it as read. It is false until
     * set.
     */
    @Column(column = "is_read")
    private boolean isRead;
    @Column(column = "p_id_str")
    private String p_id_str;
    /**
     * Mapped to column user_delete_consult; toString prints it under the label userDelete, so log
     * text and the field name differ.
     */
    @Column(column = "user_delete_consult")
    private boolean userDeleteConsult;
    /**
     * Mapped to column latest_news_time; unlike the other String fields, toString prints it
     * without surrounding quotes.
     */
    @Column(column = "latest_news_time")
    private String latestNewsTime;

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }


    public String getS_uid() {
        return s_uid;
    }

    public void setS_uid(String s_uid) {
        this.s_uid = s_uid;
    }

    public String getS_did() {
        return s_did;
    }

    public void setS_did(String s_did) {
        this.s_did = s_did;
    }

    public String getS_mainsick() {
        return s_mainsick;
    }

    public void setS_mainsick(String s_mainsick) {
        this.s_mainsick = s_mainsick;
    }

    public String getS_clinicsick() {
        return s_clinicsick;
    }

    public void setS_clinicsick(String s_clinicsick) {
        this.s_clinicsick = s_clinicsick;
    }

    public String getS_sickdated() {
        return s_sickdated;
    }

    public void setS_sickdated(String s_sickdated) {
        this.s_sickdated = s_sickdated;
    }

    public String getS_sickhistory() {
        return s_sickhistory;
    }

    public void setS_sickhistory(String s_sickhistory) {
        this.s_sickhistory = s_sickhistory;
    }

    public String getS_remark() {
        return s_remark;
    }

    public void setS_remark(String s_remark) {
        this.s_remark = s_remark;
    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    public String getS_type() {
        return s_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    public String getS_from() {
        return s_from;
    }

    public void setS_from(String s_from) {
        this.s_from = s_from;
    }

    /**
     * Returns 0 for an instance whose time was never set, since the primitive long cannot hold
     * null.
     */
    public long getS_ctime() {
        return s_ctime;
    }

    public void setS_ctime(long s_ctime) {
        this.s_ctime = s_ctime;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getO_sn() {
        return o_sn;
    }

    public void setO_sn(String o_sn) {
        this.o_sn = o_sn;
    }

    public long getS_etime() {
        return s_etime;
    }

    public void setS_etime(long s_etime) {
        this.s_etime = s_etime;
    }

    public String getS_usertalkcount() {
        return s_usertalkcount;
    }

    public void setS_usertalkcount(String s_usertalkcount) {
        this.s_usertalkcount = s_usertalkcount;
    }

    public List<PicEntity> getP() {
        return p;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getP and in toString.
     */
    public void setP(List<PicEntity> p) {
        this.p = p;
    }

    public String getS_lastmessageid() {
        return s_lastmessageid;
    }

    public void setS_lastmessageid(String s_lastmessageid) {
        this.s_lastmessageid = s_lastmessageid;
    }

    public String getS_lastmessage() {
        return s_lastmessage;
    }

    public void setS_lastmessage(String s_lastmessage) {
        this.s_lastmessage = s_lastmessage;
    }

    public String getS_lasttalktype() {
        return s_lasttalktype;
    }

    public void setS_lasttalktype(String s_lasttalktype) {
        this.s_lasttalktype = s_lasttalktype;
    }

    public String getS_lastmessagetype() {
        return s_lastmessagetype;
    }

    public void setS_lastmessagetype(String s_lastmessagetype) {
        this.s_lastmessagetype = s_lastmessagetype;
    }

    public String getS_lastcreatetime() {
        return s_lastcreatetime;
    }

    public void setS_lastcreatetime(String s_lastcreatetime) {
        this.s_lastcreatetime = s_lastcreatetime;
    }

    public String getS_doctorreply() {
        return s_doctorreply;
    }

    public void setS_doctorreply(String s_doctorreply) {
        this.s_doctorreply = s_doctorreply;
    }

    public String getUe_id() {
        return ue_id;
    }

    public void setUe_id(String ue_id) {
        this.ue_id = ue_id;
    }

    public String getUe_rname() {
        return ue_rname;
    }

    public void setUe_rname(String ue_rname) {
        this.ue_rname = ue_rname;
    }


    public String getUe_addr() {
        return ue_addr;
    }

    public void setUe_addr(String ue_addr) {
        this.ue_addr = ue_addr;
    }

    public String getS_old() {
        return s_old;
    }

    public void setS_old(String s_old) {
        this.s_old = s_old;
    }

    public String getS_sex() {
        return s_sex;
    }

    public void setS_sex(String s_sex) {
        this.s_sex = s_sex;
    }

    public String getUe_photo() {
        return ue_photo;
    }

    public void setUe_photo(String ue_photo) {
        this.ue_photo = ue_photo;
    }

    public String getDe_id() {
        return de_id;
    }

    public void setDe_id(String de_id) {
        this.de_id = de_id;
    }

    public String getDe_rname() {
        return de_rname;
    }

    public void setDe_rname(String de_rname) {
        this.de_rname = de_rname;
    }

    public String getDe_addr() {
        return de_addr;
    }

    public void setDe_addr(String de_addr) {
        this.de_addr = de_addr;
    }

    public String getDe_photo() {
        return de_photo;
    }

    public void setDe_photo(String de_photo) {
        this.de_photo = de_photo;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public String getO_json() {
        return o_json;
    }

    public void setO_json(String o_json) {
        this.o_json = o_json;
    }

    public Order getO() {
        return o;
    }

    /**
     * Replaces only the object field; o_json keeps whatever text it held before.
     */
    public void setO(Order o) {
        this.o = o;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * The parameter shares the field's name, so the this. prefix is what makes the assignment
     * reach the field rather than the parameter.
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getP_id_str() {
        return p_id_str;
    }

    public void setP_id_str(String p_id_str) {
        this.p_id_str = p_id_str;
    }

    public boolean isUserDeleteConsult() {
        return userDeleteConsult;
    }

    /**
     * The parameter is named userDelete but the value lands in userDeleteConsult.
     */
    public void setUserDeleteConsult(boolean userDelete) {
        this.userDeleteConsult = userDelete;
    }

    public String getLatestNewsTime() {
        return latestNewsTime;
    }

    public void setLatestNewsTime(String latestNewsTime) {
        this.latestNewsTime = latestNewsTime;
    }

    /**
     * Builds a one-line dump of every field in declaration order. String values sit inside single
     * quotes, except latestNewsTime. Numbers and booleans appear bare. p and o use their own
     * toString. Quotes inside values are not escaped. A fresh instance starts as
     * SickesInfo{s_id='null', s_uid='null', because a null String concatenates as the text null,
     * and it shows s_ctime=0 and isRead=false further on.
     */
    @Override
    public String toString() {
        return "SickesInfo{" +
                "s_id='" + s_id + '\'' +
                ", s_uid='" + s_uid + '\'' +
                ", s_did='" + s_did + '\'' +
                ", s_mainsick='" + s_mainsick + '\'' +
                ", s_clinicsick='" + s_clinicsick + '\'' +
                ", s_sickdated='" + s_sickdated + '\'' +
                ", s_sickhistory='" + s_sickhistory + '\'' +
                ", s_remark='" + s_remark + '\'' +
                ", s_status='" + s_status + '\'' +
                ", s_type='" + s_type + '\'' +
                ", s_from='" + s_from + '\'' +
                ", s_ctime=" + s_ctime +
                ", d_id='" + d_id + '\'' +
                ", o_sn='" + o_sn + '\'' +
                ", s_etime=" + s_etime +
                ", s_usertalkcount='" + s_usertalkcount + '\'' +
                ", p=" + p +
                ", s_lastmessageid='" + s_lastmessageid + '\'' +
                ", s_lastmessage='" + s_lastmessage + '\'' +
                ", s_lasttalktype='" + s_lasttalktype + '\'' +
                ", s_lastmessagetype='" + s_lastmessagetype + '\'' +
                ", s_lastcreatetime='" + s_lastcreatetime + '\'' +
                ", s_doctorreply='" + s_doctorreply + '\'' +
                ", ue_id='" + ue_id + '\'' +
                ", ue_rname='" + ue_rname + '\'' +
                ", ue_addr='" + ue_addr + '\'' +
                ", s_old='" + s_old + '\'' +
                ", s_sex='" + s_sex + '\'' +
                ", ue_photo='" + ue_photo + '\'' +
                ", de_id='" + de_id + '\'' +
                ", de_rname='" + de_rname + '\'' +
                ", de_addr='" + de_addr + '\'' +
                ", de_photo='" + de_photo + '\'' +
                ", d_name='" + d_name + '\'' +
                ", o_json='" + o_json + '\'' +
                ", o=" + o +
                ", isRead=" + isRead +
                ", p_id_str='" + p_id_str + '\'' +
                ", userDelete=" + userDeleteConsult +
                ", latestNewsTime=" + latestNewsTime +
                '}';
    }


}
