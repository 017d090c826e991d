package com.cn.xm.twoversion.yunluhealth.bean.request;

/**
 * Request of the hospitals of a province and city (General/get_hospital_list).
 */
public class RequestHospitalList extends RequestBase {
    String access_token;
    int province_id;
    int city_id;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }
}
