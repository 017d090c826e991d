/*
 * Request body that names an article by a_id and one counter field, add_filed, to update,
 * alongside a token and the RequestBase app fields.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestUpdateUserBehavior extends RequestBase {

    /**
     * access_token : <access_token>
     * a_id : 1
     * add_filed : a_praise_num
     */

    String access_token;
    int a_id;
    String add_filed;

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

    public String getAdd_filed() {
        return add_filed;
    }

    /**
     * The setter takes a boolean instead of a String. true stores "a_praise_num" and false stores
     * "a_forward_num", so no other field name can be set through it, and add_filed stays null
     * until this is called.
     */
    public void setAdd_filed(boolean isPraise) {
        add_filed = isPraise?"a_praise_num":"a_forward_num";
    }
}
