package com.cn.xm.twoversion.yunluhealth.bean.request;

/**
 * Request of a doctor's reply templates (Message/get_template_list): u_id is the doctor.
 */
public class RequestTemplateList extends RequestBase {
    String access_token;
    String u_id;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }
}
