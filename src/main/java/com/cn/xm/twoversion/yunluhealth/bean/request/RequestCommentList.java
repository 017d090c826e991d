/*
 * Request body for a paged list of an article's comments. It is filtered by a_id, c_status and the
 * viewer's u_id and u_role, on top of the RequestBase app fields. Fields are plain values with
 * getters and setters and no checks.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestCommentList extends RequestBase {
    /**
     * access_token : <access_token>
     * a_id : 1
     * c_status : 1
     * u_id : <u_id>
     * u_role : user
     * page : 1
     * page_size : 10
     */

    String access_token;
    int a_id;
    int c_status;
    String u_id;
    String u_role   = "user";
    /**
     * A fresh object holds page 1 and page_size 10. Neither value is bounded, so 0 or negative
     * numbers are stored as given, and a_id and c_status stay 0 unless set.
     */
    int    page     = 1;
    int    page_size = 10;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getA_id() {
        return a_id;
    }

    public void setA_id(int a_id) {
        this.a_id = a_id;
    }

    public int getC_status() {
        return c_status;
    }

    public void setC_status(int c_status) {
        this.c_status = c_status;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_role() {
        return u_role;
    }

    public void setU_role(String u_role) {
        this.u_role = u_role;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
