/*
 * Holds one selectable entry with d_id, d_name and a selected flag. It is serializable and applies
 * no validation, and toString prints all three, leaving the flag unquoted.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Keshi implements Serializable {
    private static final long serialVersionUID = 3324515064915053865L;

    private String d_id;
    private String d_name;
    /**
     * Primitive flag that starts as false on a new instance. The isSelected/setSelected pair
     * exposes it as a bean property named selected.
     */
    private boolean isSelected;

    @Override
    public String toString() {
        return "Keshi{" +
                "d_id='" + d_id + '\'' +
                ", d_name='" + d_name + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getD_id() {
        return d_id;
    }

    public String getD_name() {
        return d_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

}
