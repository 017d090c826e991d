/*
 * Holds a user record: u_id, u_name and status Strings, the access token with its expiry, a nested
 * LoginMessage with the authorization-code check fields, and a nested UserMember. Accessors only
 * store and return values, and nothing validates or parses them. toString joins every field and
 * calls toString on the two nested objects.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Login implements Serializable {
    private static final long serialVersionUID = -5642491941874678953L;

    private String u_id;
    private String u_name;
    private String u_rtime;
    private String u_from;
    private String u_status;
    private String u_doctor;

    /**
     * The values 0 to 4 are kept as text, and setU_prolactin accepts anything. A check therefore
     * needs a form such as "4".equals(getU_prolactin()) rather than a numeric comparison.
     */
    private String u_prolactin;//u_prolactin--用户是否纯母乳 0:未选择 1:未选择均母乳 2:人工喂养为主，辅助母乳 3:母乳为主，辅助人工喂养 4:纯母乳
    private String ll_access_token;//用户授权码
    /**
     * Stored as an unparsed String. This class never compares it to the current time, so expiry
     * has to be checked by the code that reads it.
     */
    private String ll_expired_time;//授权码过期时间
    /**
     * message and ue are null until set, and toString then prints them as null. A set message
     * prints in Object's default ClassName@hash form, because LoginMessage does not override
     * toString.
     */
    private LoginMessage message;
    private UserMember ue;
    private String old;

    public LoginMessage getMessage() {
        return message;
    }

    public void setMessage(LoginMessage message) {
        this.message = message;
    }

    public UserMember getUe() {
        return ue;
    }

    public void setUe(UserMember ue) {
        this.ue = ue;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_rtime() {
        return u_rtime;
    }

    public void setU_rtime(String u_rtime) {
        this.u_rtime = u_rtime;
    }

    public String getU_from() {
        return u_from;
    }

    public void setU_from(String u_from) {
        this.u_from = u_from;
    }

    public String getU_status() {
        return u_status;
    }

    public void setU_status(String u_status) {
        this.u_status = u_status;
    }

    public String getU_doctor() {
        return u_doctor;
    }

    public void setU_doctor(String u_doctor) {
        this.u_doctor = u_doctor;
    }

    public String getU_prolactin() {
        return u_prolactin;
    }

    public void setU_prolactin(String u_prolactin) {
        this.u_prolactin = u_prolactin;
    }

    public String getLl_access_token() {
        return ll_access_token;
    }

    public void setLl_access_token(String ll_access_token) {
        this.ll_access_token = ll_access_token;
    }

    public String getLl_expired_time() {
        return ll_expired_time;
    }

    public void setLl_expired_time(String ll_expired_time) {
        this.ll_expired_time = ll_expired_time;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }

    @Override
    public String toString() {
        return "Login{" +
                "u_id='" + u_id + '\'' +
                ", u_name='" + u_name + '\'' +
                ", u_rtime='" + u_rtime + '\'' +
                ", u_from='" + u_from + '\'' +
                ", u_status='" + u_status + '\'' +
                ", u_doctor='" + u_doctor + '\'' +
                ", u_prolactin='" + u_prolactin + '\'' +
                ", ll_access_token='" + ll_access_token + '\'' +
                ", ll_expired_time='" + ll_expired_time + '\'' +
                ", message=" + message +
                ", ue=" + ue +
                ", old='" + old + '\'' +
                '}';
    }
}
