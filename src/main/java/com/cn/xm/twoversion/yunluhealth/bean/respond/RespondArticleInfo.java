/*
 * Holds one ArticleInfo in the private field data, which is read and replaced only through getData
 * and setData.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.ArticleInfo;

public class RespondArticleInfo {
    private ArticleInfo data;

    public ArticleInfo getData() {
        return data;
    }

    public void setData(ArticleInfo data) {
        this.data = data;
    }

}
