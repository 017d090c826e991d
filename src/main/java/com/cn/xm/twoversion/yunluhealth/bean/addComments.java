package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Response of adding a paid-answer comment to a question: int status, message and the new
 * comment (data.c_id).
 */
public class addComments {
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
     * The new comment.
     */
    public static class DataBean {
        private String c_id;

        public String getC_id() {
            return c_id;
        }
    }
}
