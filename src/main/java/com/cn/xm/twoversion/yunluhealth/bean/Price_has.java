package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Response of whether an answer was bought: data is the user's order for it; o_status "0" unpaid,
 * "8" bought.
 */
public class Price_has {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The user's order for the answer.
     */
    public static class DataBean {
        private String o_sn;
        private String o_status;

        public String getO_sn() {
            return o_sn;
        }

        public String getO_status() {
            return o_status;
        }
    }
}
