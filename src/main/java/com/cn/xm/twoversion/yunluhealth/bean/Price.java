/*
 * Wraps an int status, an info string and a list of DataBean entries. Each entry carries seven
 * string fields that are read and written through plain accessors.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

public class Price {

    /**
     * status is an int, so an unset value reads 0 and callers compare it with ==, unlike the
     * string status in OrderLists.
     */
    private int status;
    private String info;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String dsp_id;
        private String d_id;
        /**
         * Like every field in DataBean, dsp_ordermoney is a string. For arithmetic, parse it, for
         * example with new BigDecimal("30.00"), and compare with compareTo, because
         * BigDecimal.equals also compares scale.
         */
        private String dsp_ordermoney;
        private String dsp_status;
        private String dsp_remark;
        private String si_id;
        /**
         * dsp_days is text, so Integer.parseInt is needed to use it as a number, and that call
         * throws NumberFormatException on null or non-digit input.
         */
        private String dsp_days;

        public String getDsp_id() {
            return dsp_id;
        }

        public void setDsp_id(String dsp_id) {
            this.dsp_id = dsp_id;
        }

        public String getD_id() {
            return d_id;
        }

        public void setD_id(String d_id) {
            this.d_id = d_id;
        }

        public String getDsp_ordermoney() {
            return dsp_ordermoney;
        }

        public void setDsp_ordermoney(String dsp_ordermoney) {
            this.dsp_ordermoney = dsp_ordermoney;
        }

        public String getDsp_status() {
            return dsp_status;
        }

        public void setDsp_status(String dsp_status) {
            this.dsp_status = dsp_status;
        }

        public String getDsp_remark() {
            return dsp_remark;
        }

        public void setDsp_remark(String dsp_remark) {
            this.dsp_remark = dsp_remark;
        }

        public String getSi_id() {
            return si_id;
        }

        public void setSi_id(String si_id) {
            this.si_id = si_id;
        }

        public String getDsp_days() {
            return dsp_days;
        }

        public void setDsp_days(String dsp_days) {
            this.dsp_days = dsp_days;
        }
    }
}
