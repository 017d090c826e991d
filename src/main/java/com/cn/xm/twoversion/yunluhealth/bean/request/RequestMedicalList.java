/*
 * Request body for a paged list of medical departments. It carries a token and the RequestBase app
 * fields and is filtered by m_islargescale, m_id and the city id cit_id. Only plain getters and
 * setters touch the fields.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestMedicalList extends RequestBase {
    /**
     * access_token : <access_token>
     * m_islargescale : 1
     * m_id : 10000001
     * cit_id : 201
     * page : 1
     * page_size : 50
     */

    String access_token;
    /**
     * m_islargescale and m_id start at 0, and page and page_size at 1 and 50. cit_id has no
     * initializer and stays 0 until setCit_id is called.
     */
    int m_islargescale = 0;//是否不常用 	int 	1 	否 	1 不常用
    int m_id = 0;//科室分类id	int 	1 	否 	查详情时必传
    int cit_id;//城市ID 	是 	int 		200
    int page = 1;
    int page_size = 50;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getM_islargescale() {
        return m_islargescale;
    }

    public void setM_islargescale(int m_islargescale) {
        this.m_islargescale = m_islargescale;
    }

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public int getCit_id() {
        return cit_id;
    }

    public void setCit_id(int cit_id) {
        this.cit_id = cit_id;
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
