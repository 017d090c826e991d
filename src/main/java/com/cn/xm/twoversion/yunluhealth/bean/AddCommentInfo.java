package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Data of the add_comment response: the new comment's id.
 */
public class AddCommentInfo {
    private int c_id;

    public int getC_id() {
        return c_id;
    }
}
