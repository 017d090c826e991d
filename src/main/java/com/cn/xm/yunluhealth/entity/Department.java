package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * Department of a doctor (Doctor.d) and item of the department list; selected is the list
 * dialog's own highlight flag, not sent by the server.
 */
public class Department implements Serializable {
    private static final long serialVersionUID = 1L;
    private String d_name;
    private boolean selected;

    public String getD_name() {
        return d_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
