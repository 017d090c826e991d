/*
 * Holds one CommentInfo in the private field data, which is read and replaced only through getData
 * and setData.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.CommentInfo;

public class RespondCommentInfo {
    private CommentInfo data;

    public CommentInfo getData() {
        return data;
    }

    public void setData(CommentInfo data) {
        this.data = data;
    }

}
