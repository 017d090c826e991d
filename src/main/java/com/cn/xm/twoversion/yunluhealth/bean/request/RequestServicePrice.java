/*
 * Request body for the price of one service for one doctor. It names the service by si_id and the
 * doctor by doctor_id beside a token and the RequestBase app fields. All three fields have no
 * default and are null until set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestServicePrice extends RequestBase {
    /**
     * access_token : <access_token>
     * si_id : o602
     * doctor_id : d1603101
     */

    String access_token;
    String si_id;
    String doctor_id;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getSi_id() {
        return si_id;
    }

    public void setSi_id(String si_id) {
        this.si_id = si_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }
}
