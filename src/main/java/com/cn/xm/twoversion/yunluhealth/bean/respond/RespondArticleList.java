/*
 * Wraps a RespondListEntity of ArticleInfo items in data; toString embeds the field's own toString
 * and prints "data=null" when nothing has been set.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.ArticleInfo;

public class RespondArticleList {
    private RespondListEntity<ArticleInfo> data;

    public RespondListEntity<ArticleInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<ArticleInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondArticleList{" +
                "data=" + data +
                '}';
    }
}
