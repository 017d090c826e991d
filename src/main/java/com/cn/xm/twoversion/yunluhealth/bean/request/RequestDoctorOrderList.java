/*
 * Request body for a paged doctor order list. It is filtered by o_uid, si_id, o_status, o_did and
 * the o_btime to o_etime range, with a token and the RequestBase app fields. Every filter is a
 * String with no parsing or checks, so dates are kept in whatever text form the caller gives. It
 * overrides toString to print all its own fields, though not the inherited APP_NAME and APP_KEY.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestDoctorOrderList extends RequestBase {
    /**
     * access_token : <access_token>
     * o_uid : 11223354
     * si_id : 11223354
     * o_status : 11223354
     * o_btime : 2017-12-01
     * o_etime : 2017-12-01
     * o_did : 2017-12-01
     * page : 1
     * page_size : 10
     */

    String access_token;
    String o_uid;
    String si_id;
    String o_status;
    String o_btime;
    String o_etime;
    String o_did;
    /**
     * A fresh object holds page 1 and page_size 10, and the String filters stay null until set.
     */
    int page = 1;
    int page_size = 10;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getO_uid() {
        return o_uid;
    }

    public void setO_uid(String o_uid) {
        this.o_uid = o_uid;
    }

    public String getSi_id() {
        return si_id;
    }

    public void setSi_id(String si_id) {
        this.si_id = si_id;
    }

    public String getO_status() {
        return o_status;
    }

    public void setO_status(String o_status) {
        this.o_status = o_status;
    }

    public String getO_btime() {
        return o_btime;
    }

    public void setO_btime(String o_btime) {
        this.o_btime = o_btime;
    }

    public String getO_etime() {
        return o_etime;
    }

    public void setO_etime(String o_etime) {
        this.o_etime = o_etime;
    }

    public String getO_did() {
        return o_did;
    }

    public void setO_did(String o_did) {
        this.o_did = o_did;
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

    /**
     * The text is built field by field in declaration order. Strings are wrapped in single quotes
     * and ints are not, so a fresh object ends with page=1, page_size=10. A null filter prints as
     * o_uid='null'.
     */
    @Override
    public String toString() {
        return "RequestDoctorOrderList{" +
                "access_token='" + access_token + '\'' +
                ", o_uid='" + o_uid + '\'' +
                ", si_id='" + si_id + '\'' +
                ", o_status='" + o_status + '\'' +
                ", o_btime='" + o_btime + '\'' +
                ", o_etime='" + o_etime + '\'' +
                ", o_did='" + o_did + '\'' +
                ", page=" + page +
                ", page_size=" + page_size +
                '}';
    }
}
