/*
 * Holds one entry of an order's ot list as five string fields with plain accessors. ot_ctime is
 * kept as text, unlike Order's long o_ctime, so it is never parsed here and callers must convert
 * it themselves before comparing or formatting it. Without a toString override, Order.toString
 * shows these entries only by class name and hash code.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class OrderOt implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ot_id;
    private String ot_status;
    private String si_id;
    private String ot_ctime;
    private String ot_content;

    public String getOt_id() {
        return ot_id;
    }

    public void setOt_id(String ot_id) {
        this.ot_id = ot_id;
    }

    public String getOt_status() {
        return ot_status;
    }

    public void setOt_status(String ot_status) {
        this.ot_status = ot_status;
    }

    public String getSi_id() {
        return si_id;
    }

    public void setSi_id(String si_id) {
        this.si_id = si_id;
    }

    public String getOt_ctime() {
        return ot_ctime;
    }

    public void setOt_ctime(String ot_ctime) {
        this.ot_ctime = ot_ctime;
    }

    public String getOt_content() {
        return ot_content;
    }

    public void setOt_content(String ot_content) {
        this.ot_content = ot_content;
    }
}
