/*
 * Request body for service items, with a token, si_id and is_platform_price on top of the
 * RequestBase app fields.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestServiceItems extends RequestBase {
    /**
     * access_token : <access_token>
     * si_id : o602
     * is_platform_price : 1
     */

    String access_token;
    /**
     * A fresh object already holds si_id "o602" and is_platform_price 1, so access_token is its
     * only null field. setSi_id replaces the id, and setIs_platform_price replaces the flag
     * without any range check.
     */
    String si_id = "o602";
    int is_platform_price  = 1;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getIs_platform_price() {
        return is_platform_price;
    }

    public void setIs_platform_price(int is_platform_price) {
        this.is_platform_price = is_platform_price;
    }

    public String getSi_id() {
        return si_id;
    }

    public void setSi_id(String si_id) {
        this.si_id = si_id;
    }
}
