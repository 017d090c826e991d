/*
 * Request body for fetching one comment. It carries the RequestBase app fields plus a token and
 * the comment id c_id, which is held here as a String rather than the int used by
 * RequestDelComment.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestCommentInfo extends RequestBase {
    /**
     * access_token : <access_token>
     * c_id : 1
     */

    String access_token;
    String c_id;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }
}
