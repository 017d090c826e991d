/*
 * Request body for posting a comment on an article. It carries the RequestBase app fields plus a
 * token, the article id a_id, the poster's u_id and u_role, the parent id c_pid, the c_conent
 * text, c_mtype and c_voicetime. The class only stores values; each is set through its setter with
 * no validation and no link between fields.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestAddComment extends RequestBase {
    /**
     * access_token : <access_token>
     * a_id : 10000001
     * u_id : <u_id>
     * u_role : user
     * c_pid : 10000001
     * c_conent : hello world
     * c_mtype : 1
     * c_voicetime : 10
     */

    String access_token;
    /**
     * The int fields default to 0, so a fresh object holds a_id, c_pid, c_mtype and c_voicetime of
     * 0. u_role starts as "user", and c_conent stays null until set.
     */
    int a_id;
    String u_id;
    String u_role  = "user";
    int c_pid;
    String c_conent;
    int c_mtype;
    int c_voicetime;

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

    public int getC_pid() {
        return c_pid;
    }

    public void setC_pid(int c_pid) {
        this.c_pid = c_pid;
    }

    public String getC_conent() {
        return c_conent;
    }

    public void setC_conent(String c_conent) {
        this.c_conent = c_conent;
    }

    public int getC_mtype() {
        return c_mtype;
    }

    public void setC_mtype(int c_mtype) {
        this.c_mtype = c_mtype;
    }

    public int getC_voicetime() {
        return c_voicetime;
    }

    public void setC_voicetime(int c_voicetime) {
        this.c_voicetime = c_voicetime;
    }

}
