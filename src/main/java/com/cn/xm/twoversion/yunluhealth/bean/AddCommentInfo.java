package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Data of the add_comment response: the new comment's id.
 */
public class AddCommentInfo {
    private int c_id;

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }
}
