/*
 * Request body for adding an article. It inherits the APP_NAME and APP_KEY fields of RequestBase
 * and adds a token, the author's u_id and u_role, an article id, a title, the a_conent text and
 * the at_id type. Every field is a plain value read and written through its getter and setter with
 * no checks, so the caller fills each one before the object is used.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestAddArticle extends RequestBase {
    /**
     * access_token : <access_token>
     * u_id : <u_id>
     * u_role : user
     * a_id : 11110000
     * a_title : 健康支点之健康干预-重大不健康行为
     * a_conent : 1、超重或肥胖2、高脂蛋白血症3、长期大量吸烟4、大量饮酒5、缺乏体育锻炼
     * at_id:1
     */

    String access_token;
    /**
     * A fresh object holds at_id 1 and u_role "user" even if neither setter is called, while a_id
     * is 0 and the String fields are null until set.
     */
    int    at_id    = 1;
    String u_id;
    String u_role   = "user";
    String a_title;
    String a_conent;
    int    a_id;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getAt_id() {
        return at_id;
    }

    public void setAt_id(int at_id) {
        this.at_id = at_id;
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

    public String getA_title() {
        return a_title;
    }

    public void setA_title(String a_title) {
        this.a_title = a_title;
    }

    public String getA_conent() {
        return a_conent;
    }

    public void setA_conent(String a_conent) {
        this.a_conent = a_conent;
    }

    public int getA_id() {
        return a_id;
    }

    public void setA_id(int a_id) {
        this.a_id = a_id;
    }

}
