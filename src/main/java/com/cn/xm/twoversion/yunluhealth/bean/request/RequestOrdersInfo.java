/*
 * Request body for one order's details, keyed by the order number o_sn as a String, with a token,
 * fos_type and the RequestBase app fields. It has the same fields and defaults as
 * RequestReportDetailInfo.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestOrdersInfo extends RequestBase {
    /**
     * access_token : <access_token>
     * o_sn : 1010130421
     * fos_type : 1
     */

    String access_token;
    String o_sn;
    /**
     * A caller who never calls setFos_type still holds fos_type 1, and o_sn stays null until set.
     */
    int fos_type  = 1;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getO_sn() {
        return o_sn;
    }

    public void setO_sn(String o_sn) {
        this.o_sn = o_sn;
    }

    public int getFos_type() {
        return fos_type;
    }

    public void setFos_type(int fos_type) {
        this.fos_type = fos_type;
    }
}
