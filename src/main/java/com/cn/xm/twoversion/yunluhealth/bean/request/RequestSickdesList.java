/*
 * Request body for a paged list of session records. It carries filters on doctor, user, type, last
 * talk type, source, discipline, status, order number and a time span, with a token and the
 * RequestBase app fields. Every filter is stored as given with no checks, and the caller chooses
 * which to set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestSickdesList extends RequestBase {
    /**
     * access_token : <access_token>
     * s_did : 2210403
     * s_uid : 2210403
     * s_type : 2210403
     * s_lasttalktype : 1
     * s_from : 1
     * d_id : 100000001
     * s_status : 1
     * o_sn :
     * s_ctime ： "2018-07-19 14:38:34"
     * page : 1
     * page_size : 20
     * s_did 	String 否 	医生id
     * s_uid 	String 否 	用户id
     * s_type 	String 否 	1普通文字2语音3图片
     * s_lasttalktype 	int 否 	最后一条会话的类型
     * s_from 	2普通3视频
     * d_id 	int 否 	学科id
     * s_status 	int 否 	开启状态
     * o_sn 	String 否 	订单编号 新增会话加入判断会话是否是关闭
     * s_ctime 否  时间段默认为空"2015-09" ~ "2015-10"
     */

    String access_token;
    /**
     * The String filters default to null and the int filters to 0, so an unset s_status or d_id
     * still holds 0 rather than being absent. s_ctime is a String, so a time span like the one in
     * the sample above is kept as raw text.
     */
    String s_did;
    String s_uid;
    String s_type;
    int    s_lasttalktype;
    int    s_from;
    int    d_id;
    int    s_status;
    String o_sn;
    String s_ctime;
    /**
     * A fresh object holds page 1 and page_size 20, a larger page than the 10 that
     * RequestCommentList and RequestDoctorOrderList start with.
     */
    int page = 1;
    int page_size = 20;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getS_did() {
        return s_did;
    }

    public void setS_did(String s_did) {
        this.s_did = s_did;
    }

    public String getS_uid() {
        return s_uid;
    }

    public void setS_uid(String s_uid) {
        this.s_uid = s_uid;
    }

    public String getS_type() {
        return s_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    public int getS_lasttalktype() {
        return s_lasttalktype;
    }

    public void setS_lasttalktype(int s_lasttalktype) {
        this.s_lasttalktype = s_lasttalktype;
    }

    public int getS_from() {
        return s_from;
    }

    public void setS_from(int s_from) {
        this.s_from = s_from;
    }

    public int getD_id() {
        return d_id;
    }

    public void setD_id(int d_id) {
        this.d_id = d_id;
    }

    public int getS_status() {
        return s_status;
    }

    public void setS_status(int s_status) {
        this.s_status = s_status;
    }

    public String getO_sn() {
        return o_sn;
    }

    public void setO_sn(String o_sn) {
        this.o_sn = o_sn;
    }

    public String getS_ctime() {
        return s_ctime;
    }

    public void setS_ctime(String s_ctime) {
        this.s_ctime = s_ctime;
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
