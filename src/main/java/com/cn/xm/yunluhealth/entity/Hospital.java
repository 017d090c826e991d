package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * Hospital of the hospital list and of Doctor.h; screens also reuse it as a plain id/name option
 * for the picker dialogs. selected is the dialog's own highlight flag.
 */
public class Hospital implements Serializable {
    private static final long serialVersionUID = 1L;

    private String h_id;
    private String h_name;
    private boolean selected;

    public String getH_id() {
        return h_id;
    }

    public void setH_id(String h_id) {
        this.h_id = h_id;
    }

    public String getH_name() {
        return h_name;
    }

    public void setH_name(String h_name) {
        this.h_name = h_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
