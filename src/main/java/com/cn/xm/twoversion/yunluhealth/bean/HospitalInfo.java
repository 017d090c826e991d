package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Item of the v2 hospital list (get_hospital_list); selected is the picker's own highlight flag.
 */
public class HospitalInfo {
    private int h_id;
    private String h_name;
    private boolean selected;

    public int getH_id() {
        return h_id;
    }

    public String getH_name() {
        return h_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
