package com.cn.xm.twoversion.yunluhealth.bean.request;

/**
 * Request of the examination item types (Physical/get_check_item_type); only the token.
 */
public class RequestCheckItemType extends RequestBase {
    String access_token;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
