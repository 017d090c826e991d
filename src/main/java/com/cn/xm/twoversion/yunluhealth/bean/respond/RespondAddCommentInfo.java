/*
 * Holds one AddCommentInfo in the private field data, which is read and replaced only through
 * getData and setData.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.AddCommentInfo;

public class RespondAddCommentInfo {
	private AddCommentInfo data;

    public AddCommentInfo getData() {
        return data;
    }

    public void setData(AddCommentInfo data) {
        this.data = data;
    }
}
