package com.cn.xm.twoversion.yunluhealth.bean.request;

/**
 * Request of a hospital's prices for examination items (Hospital/get_hospital_medical_quote_detailed):
 * h_id the hospital, m_id the items (comma-separated). cit_id (item type) and is_display_zero_price
 * (1 also lists items without a price) are optional: left null they are not sent.
 */
public class RequestMedicalQuoteDetailed extends RequestBase {
    String access_token;
    String h_id;
    String m_id;
    Integer cit_id;
    Integer is_display_zero_price;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setH_id(String h_id) {
        this.h_id = h_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public void setCit_id(Integer cit_id) {
        this.cit_id = cit_id;
    }

    public void setIs_display_zero_price(Integer is_display_zero_price) {
        this.is_display_zero_price = is_display_zero_price;
    }
}
