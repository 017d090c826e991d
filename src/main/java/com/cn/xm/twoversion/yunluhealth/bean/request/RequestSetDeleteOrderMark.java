/*
 * Request body for marking an order as deleted, which is named by the String order number o_sn
 * with a token and the RequestBase app fields. Both fields stay null until set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestSetDeleteOrderMark extends RequestBase {
    /**
     * access_token : <access_token>
     * o_sn : order120171205496853
     */

    String access_token;
    String o_sn;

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
}
