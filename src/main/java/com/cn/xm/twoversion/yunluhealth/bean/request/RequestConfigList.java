/*
 * Request body for a config list. It carries the RequestBase app fields plus a token and sc_type,
 * which a fresh object holds as "app" until setSc_type changes it.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestConfigList extends RequestBase {
    /**
     * sc_type : app
     * access_token : <access_token>
     */

    String access_token;
    String sc_type="app";

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getSc_type() {
        return sc_type;
    }

    public void setSc_type(String sc_type) {
        this.sc_type = sc_type;
    }
}
