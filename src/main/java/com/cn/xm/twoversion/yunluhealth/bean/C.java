package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Article list response ("doctor says" questions) and base of its rows. As a response it carries
 * status (text), info and data.count; the rows themselves are parsed one by one as A or B rows, and
 * isA (set by the screen, not the server) tells which one a row is.
 */
public class C {
    private String status;
    private String info;
    private DataBean data;
    private int isA;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public int getIsA() {
        return isA;
    }

    public void setIsA(int isA) {
        this.isA = isA;
    }

    /**
     * Page information: count is the total number of rows (text).
     */
    public static class DataBean {
        private String count;

        public String getCount() {
            return count;
        }
    }
}
