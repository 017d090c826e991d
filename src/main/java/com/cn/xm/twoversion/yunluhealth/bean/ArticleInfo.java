/*
 * Holds one entry's fields with typed values: ids and counters as int, the creation time as long,
 * and names and photos as String. Unlike the response item beans, which keep these values as text,
 * it needs no parsing when read. The class is Serializable, so instances can be written to an
 * object stream or passed along as serialized values. toString prints every instance field, which
 * helps in logging.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.io.Serializable;

public class ArticleInfo implements Serializable{
    /**
     * Fixing the UID keeps older serialized forms readable when fields are added. Removing a field
     * or changing a field's type still breaks reading streams written earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The fields without a modifier are package-private, so other classes in this package can set
     * them directly and skip the setters.
     */
    int a_id;
    String a_title;
    String a_conent;
    /**
     * A long, while the response beans keep the same value as a String. Filling this from them
     * needs Long.parseLong, which throws on null or non-numeric text.
     */
    long a_ctime;
    int at_id;
    int u_id;
    /**
     * Kept as a String even though u_id is an int, so role values are compared as text.
     */
    private String u_role;
    int a_status;
    int a_forward_num;
    int a_comment_num;
    int a_praise_num;
    private String de_rname;
    private String de_photo;
    private String h_name;
    private String d_name;//	（string, optional）: 医生名称 ,
    private String p_name;//	（string, optional）: 宠物名称
    private String ue_rname;//宠物主人名称
    private String ue_photo;//宠物主人头像
    /**
     * An int, so an unset value reads as 0 rather than null. A caller cannot tell "no id" apart
     * from an id of 0.
     */
    private int pet_id;//宠物id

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

    public int getA_id() {
        return a_id;
    }

    public void setA_id(int a_id) {
        this.a_id = a_id;
    }

    public String getA_title() {
        return a_title;
    }

    public void setA_title(String a_title) {
        this.a_title = a_title;
    }

    public String getA_conent() {
        return a_conent;
    }

    public void setA_conent(String a_conent) {
        this.a_conent = a_conent;
    }

    public long getA_ctime() {
        return a_ctime;
    }

    public void setA_ctime(long a_ctime) {
        this.a_ctime = a_ctime;
    }

    public int getAt_id() {
        return at_id;
    }

    public void setAt_id(int at_id) {
        this.at_id = at_id;
    }

    public int getU_id() {
        return u_id;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public String getU_role() {
        return u_role;
    }

    public void setU_role(String u_role) {
        this.u_role = u_role;
    }

    public int getA_status() {
        return a_status;
    }

    public void setA_status(int a_status) {
        this.a_status = a_status;
    }

    public int getA_forward_num() {
        return a_forward_num;
    }

    public void setA_forward_num(int a_forward_num) {
        this.a_forward_num = a_forward_num;
    }

    public int getA_comment_num() {
        return a_comment_num;
    }

    public void setA_comment_num(int a_comment_num) {
        this.a_comment_num = a_comment_num;
    }

    public int getA_praise_num() {
        return a_praise_num;
    }

    public void setA_praise_num(int a_praise_num) {
        this.a_praise_num = a_praise_num;
    }

    public String getUe_rname() {
        return ue_rname;
    }

    public void setUe_rname(String ue_rname) {
        this.ue_rname = ue_rname;
    }

    public String getUe_photo() {
        return ue_photo;
    }

    public void setUe_photo(String ue_photo) {
        this.ue_photo = ue_photo;
    }

    public int getPet_id() {
        return pet_id;
    }

    public void setPet_id(int pet_id) {
        this.pet_id = pet_id;
    }

    @Override
    public String toString() {
        // Quoted string fields print null as 'null', so a missing name shows up in logs as that
        // literal text.
        return "ArticleInfo{" +
                "a_id=" + a_id +
                ", a_title='" + a_title + '\'' +
                ", a_conent='" + a_conent + '\'' +
                ", a_ctime=" + a_ctime +
                ", at_id=" + at_id +
                ", u_id=" + u_id +
                ", u_role='" + u_role + '\'' +
                ", a_status=" + a_status +
                ", a_forward_num=" + a_forward_num +
                ", a_comment_num=" + a_comment_num +
                ", a_praise_num=" + a_praise_num +
                ", de_rname='" + de_rname + '\'' +
                ", de_photo='" + de_photo + '\'' +
                ", h_name='" + h_name + '\'' +
                ", d_name='" + d_name + '\'' +
                ", p_name='" + p_name + '\'' +
                ", ue_rname='" + ue_rname + '\'' +
                ", ue_photo='" + ue_photo + '\'' +
                ", pet_id=" + pet_id +
                '}';
    }
}
