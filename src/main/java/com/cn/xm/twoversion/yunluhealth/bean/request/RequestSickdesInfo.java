/*
 * Request body for one record's details, keyed by the String s_id with a token and the RequestBase
 * app fields. s_id stays null until setS_id is called.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestSickdesInfo extends RequestBase {
    /**
     * access_token : <access_token>
     * s_id : 1000001
     */

    String access_token;
    String s_id;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }
}
