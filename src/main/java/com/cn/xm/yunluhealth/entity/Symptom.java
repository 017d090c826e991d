package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * Symptom entry (UserMember.s, the symptom list); selected is the screen's own tag state.
 */
public class Symptom implements Serializable {
    private static final long serialVersionUID = 1L;

    private String s_id;
    private String s_name;
    private boolean selected;

    public String getS_id() {
        return s_id;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
