/*
 * Plain holder for nine values, each with a getter and setter that store and return it unchanged,
 * plus a toString for display. It has no persistence annotations and does not implement
 * Serializable, unlike SickesInfo and TemplateInfo in the same package.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class SpecialtyExaminationInfo {
    /**
     * The fields are package-private, so code in this package can read and write them directly and
     * bypass the setters. Unset ints read 0 and unset Strings read null.
     */
    int pet_id;
    String pet_name;
    int pet_pid;
    /**
     * Held as a long, while TemplateInfo keeps its t_ctime as a String, so values cannot be moved
     * between the two without conversion.
     */
    long pet_ctime;
    String pet_remark;
    int pet_sex;
    int pet_sort;
    String pet_photo;
    String pet_platform;


    public int getPet_id() {
        return pet_id;
    }

    public void setPet_id(int pet_id) {
        this.pet_id = pet_id;
    }

    public String getPet_name() {
        return pet_name;
    }

    public void setPet_name(String pet_name) {
        this.pet_name = pet_name;
    }

    public int getPet_pid() {
        return pet_pid;
    }

    public void setPet_pid(int pet_pid) {
        this.pet_pid = pet_pid;
    }

    public long getPet_ctime() {
        return pet_ctime;
    }

    public void setPet_ctime(long pet_ctime) {
        this.pet_ctime = pet_ctime;
    }

    public String getPet_remark() {
        return pet_remark;
    }

    public void setPet_remark(String pet_remark) {
        this.pet_remark = pet_remark;
    }

    public int getPet_sex() {
        return pet_sex;
    }

    public void setPet_sex(int pet_sex) {
        this.pet_sex = pet_sex;
    }

    public int getPet_sort() {
        return pet_sort;
    }

    public void setPet_sort(int pet_sort) {
        this.pet_sort = pet_sort;
    }

    public String getPet_photo() {
        return pet_photo;
    }

    public void setPet_photo(String pet_photo) {
        this.pet_photo = pet_photo;
    }

    public String getPet_platform() {
        return pet_platform;
    }

    public void setPet_platform(String pet_platform) {
        this.pet_platform = pet_platform;
    }

    /**
     * Prints ints and the long bare and Strings inside single quotes; a fresh instance gives
     * pet_id=0, pet_name='null' and so on.
     */
    @Override
    public String toString() {
        return "SpecialtyExaminationInfo{" +
                "pet_id=" + pet_id +
                ", pet_name='" + pet_name + '\'' +
                ", pet_pid=" + pet_pid +
                ", pet_ctime=" + pet_ctime +
                ", pet_remark='" + pet_remark + '\'' +
                ", pet_sex=" + pet_sex +
                ", pet_sort=" + pet_sort +
                ", pet_photo='" + pet_photo + '\'' +
                ", pet_platform='" + pet_platform + '\'' +
                '}';
    }
}
