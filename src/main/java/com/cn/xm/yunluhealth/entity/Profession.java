package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * Professional title of a doctor (Doctor.p) and item of the title list.
 */
public class Profession implements Serializable {
    private static final long serialVersionUID = 1L;
    private String p_name;

    public String getP_name() {
        return p_name;
    }
}
