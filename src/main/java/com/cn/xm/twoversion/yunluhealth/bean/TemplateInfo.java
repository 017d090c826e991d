/*
 * Serializable holder for six values with plain getters and setters and a toString. Nothing is
 * validated or converted on the way in or out.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.io.Serializable;

public class TemplateInfo implements Serializable {
    /**
     * The explicit value fixes the version of the serialized form, so compatible field changes
     * keep earlier serialized instances readable; changing the number makes them fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1002560900459452117L;
    /**
     * Package-private, so same-package code can bypass the setters; ints default to 0 and Strings
     * to null.
     */
    int t_id;
    String t_message;
    int u_id;
    String t_role;
    String t_ctime;
    int t_type;

    public int getT_id() {
        return t_id;
    }

    public void setT_id(int t_id) {
        this.t_id = t_id;
    }

    public String getT_message() {
        return t_message;
    }

    public void setT_message(String t_message) {
        this.t_message = t_message;
    }

    public int getU_id() {
        return u_id;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public String getT_role() {
        return t_role;
    }

    public void setT_role(String t_role) {
        this.t_role = t_role;
    }

    public String getT_ctime() {
        return t_ctime;
    }

    public void setT_ctime(String t_ctime) {
        this.t_ctime = t_ctime;
    }

    public int getT_type() {
        return t_type;
    }

    public void setT_type(int t_type) {
        this.t_type = t_type;
    }

    /**
     * Shows ints bare and Strings in single quotes, with a null field printed as 'null'.
     */
    @Override
    public String toString() {
        return "TemplateInfo{" +
                "t_id=" + t_id +
                ", t_message='" + t_message + '\'' +
                ", u_id=" + u_id +
                ", t_role='" + t_role + '\'' +
                ", t_ctime='" + t_ctime + '\'' +
                ", t_type=" + t_type +
                '}';
    }
}
