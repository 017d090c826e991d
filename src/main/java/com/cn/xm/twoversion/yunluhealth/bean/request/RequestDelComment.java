/*
 * Request body for deleting a comment, which is named by the int c_id alongside a token and the
 * RequestBase app fields. An unset c_id stays 0.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestDelComment extends RequestBase {
    /**
     * access_token : <access_token>
     * c_id : 10000002
     */

    String access_token;
    int c_id;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }
}
