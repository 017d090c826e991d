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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The new comment.
     */
    public static class DataBean {
        private String c_id;

        public String getC_id() {
            return c_id;
        }

        public void setC_id(String c_id) {
            this.c_id = c_id;
        }
    }
}
