/*
 * Holds four string values for one entry of an order's fos list and adds no behaviour beyond
 * direct field access. s_ids has package-private access instead of private, so code in the same
 * package can read or write it without the accessors.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class OrderFos implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fos_type;
    private String fos_psns;
    private String type_num;
    String s_ids;

    public String getFos_type() {
        return fos_type;
    }

    public void setFos_type(String fos_type) {
        this.fos_type = fos_type;
    }

    public String getFos_psns() {
        return fos_psns;
    }

    public void setFos_psns(String fos_psns) {
        this.fos_psns = fos_psns;
    }

    public String getType_num() {
        return type_num;
    }

    public void setType_num(String type_num) {
        this.type_num = type_num;
    }

    public String getS_ids() {
        return s_ids;
    }

    public void setS_ids(String s_ids) {
        this.s_ids = s_ids;
    }
}
