/*
 * Wraps a RespondListEntity of CommentInfo items in data; toString embeds the field's own toString
 * and prints "data=null" when nothing has been set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.CommentInfo;

public class RespondCommentList {
    private RespondListEntity<CommentInfo> data;

    public RespondListEntity<CommentInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<CommentInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondCommentList{" +
                "data=" + data +
                '}';
    }
}
