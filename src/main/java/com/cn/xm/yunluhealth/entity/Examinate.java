/*
 * Holds one examinee profile tied to a user account through u_id, with personal and health details
 * as Strings plus a boolean selection flag. Accessors only read or write their field and apply no
 * validation, so any String may be null or in any format. The class has no toString override, so
 * printing shows the default class-name-and-hash form.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Examinate implements Serializable {
    /**
     * Keep this value fixed so that instances serialized earlier still deserialize after
     * compatible edits.
     */
    private static final long serialVersionUID = 6780785206137656144L;

    private String u_id;//用户id
    private String upe_id;//id
    private String upe_name;//姓名
    private String upe_tel;//电话
    private String upe_birthday;//出生
    private String upe_remark;//备注

    private String upe_ismarry;//婚姻
    private String upe_ia;//是否纯母乳 是/否
    private String upe_job;//职业
    private String upe_height;//身高
    private String upe_weight;//体重
    private String upe_tixing;//体型
    private String upe_sickhistory;//患病史
    private String upe_homehistory;//家族遗传史

    private String upe_sex;//性别 女/男
    private String upe_old;//年龄
    private String upe_relation;//与检查者关系
    /**
     * upe_petime shares its suffix with ExaOrder.pd_petime, and like the other fields it is an
     * unformatted String.
     */
    private String upe_petime;
    /**
     * isSelected is the only non-String state. Being a primitive, it starts as false on a new
     * instance, and because it is not transient it is serialized along with the profile data.
     */
    private boolean isSelected;//是否被选中

    /**
     * The isSelected/setSelected pair follows the JavaBeans boolean naming form. JavaBeans
     * introspection therefore reports this as a property named selected, not isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getUpe_id() {
        return upe_id;
    }

    public void setUpe_id(String upe_id) {
        this.upe_id = upe_id;
    }

    public String getUpe_name() {
        return upe_name;
    }

    public void setUpe_name(String upe_name) {
        this.upe_name = upe_name;
    }

    public String getUpe_tel() {
        return upe_tel;
    }

    public void setUpe_tel(String upe_tel) {
        this.upe_tel = upe_tel;
    }

    public String getUpe_birthday() {
        return upe_birthday;
    }

    public void setUpe_birthday(String upe_birthday) {
        this.upe_birthday = upe_birthday;
    }

    public String getUpe_remark() {
        return upe_remark;
    }

    public void setUpe_remark(String upe_remark) {
        this.upe_remark = upe_remark;
    }

    public String getUpe_ismarry() {
        return upe_ismarry;
    }

    public void setUpe_ismarry(String upe_ismarry) {
        this.upe_ismarry = upe_ismarry;
    }

    public String getUpe_ia() {
        return upe_ia;
    }

    public void setUpe_ia(String upe_ia) {
        this.upe_ia = upe_ia;
    }

    public String getUpe_job() {
        return upe_job;
    }

    public void setUpe_job(String upe_job) {
        this.upe_job = upe_job;
    }

    public String getUpe_height() {
        return upe_height;
    }

    public void setUpe_height(String upe_height) {
        this.upe_height = upe_height;
    }

    public String getUpe_weight() {
        return upe_weight;
    }

    public void setUpe_weight(String upe_weight) {
        this.upe_weight = upe_weight;
    }

    public String getUpe_tixing() {
        return upe_tixing;
    }

    public void setUpe_tixing(String upe_tixing) {
        this.upe_tixing = upe_tixing;
    }

    public String getUpe_sickhistory() {
        return upe_sickhistory;
    }

    public void setUpe_sickhistory(String upe_sickhistory) {
        this.upe_sickhistory = upe_sickhistory;
    }

    public String getUpe_homehistory() {
        return upe_homehistory;
    }

    public void setUpe_homehistory(String upe_homehistory) {
        this.upe_homehistory = upe_homehistory;
    }

    public String getUpe_sex() {
        return upe_sex;
    }

    /**
     * Stores any value as given. The values noted on the field are not enforced here, so readers
     * must handle null or unexpected text.
     */
    public void setUpe_sex(String upe_sex) {
        this.upe_sex = upe_sex;
    }

    public String getUpe_old() {
        return upe_old;
    }

    public void setUpe_old(String upe_old) {
        this.upe_old = upe_old;
    }

    public String getUpe_petime() {
        return upe_petime;
    }

    public void setUpe_petime(String upe_petime) {
        this.upe_petime = upe_petime;
    }

    public String getUpe_relation() {
        return upe_relation;
    }

    public void setUpe_relation(String upe_relation) {
        this.upe_relation = upe_relation;
    }
}
