/*
 * Holds one check-item type: an id, a name, a related id and a count of chosen items that the
 * caller keeps up to date.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class CheckItemTypeInfo {
    /**
     * The id fields are boxed Integer and start as null. Assigning getCit_id() to an int without a
     * null check throws NullPointerException.
     */
    Integer cit_id;
    String cit_name;
    Integer cit_fid;
    //表示选择检查项目的数量
    int chooseItemCount;

    public Integer getCit_id() {
        return cit_id;
    }

    public void setCit_id(Integer cit_id) {
        this.cit_id = cit_id;
    }

    public String getCit_name() {
        return cit_name;
    }

    public void setCit_name(String cit_name) {
        this.cit_name = cit_name;
    }

    public Integer getCit_fid() {
        return cit_fid;
    }

    public void setCit_fid(Integer cit_fid) {
        this.cit_fid = cit_fid;
    }

    /**
     * Defaults to 0 and changes only through the setter. Nothing here counts the chosen items
     * itself.
     */
    public int getChooseItemCount() {
        return chooseItemCount;
    }

    public void setChooseItemCount(int chooseItemCount) {
        this.chooseItemCount = chooseItemCount;
    }

    /**
     * Leaves out chooseItemCount, so logged output does not show the current selection count.
     */
    @Override
    public String toString() {
        return "CheckItemTypeInfo{" +
                "cit_id=" + cit_id +
                ", cit_name='" + cit_name + '\'' +
                ", cit_fid=" + cit_fid +
                '}';
    }
}
