package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Response of asking a question: int status, message and the new article (data.a_id).
 */
public class Questions {
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The article the question became.
     */
    public static class DataBean {
        private String a_id;

        public String getA_id() {
            return a_id;
        }
    }
}
