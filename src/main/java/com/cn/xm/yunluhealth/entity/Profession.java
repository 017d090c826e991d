package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * Professional title of a doctor (Doctor.p) and item of the title list.
 */
public class Profession implements Serializable {
    private static final long serialVersionUID = 1L;

    private String p_id;
    private String p_name;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }
}
