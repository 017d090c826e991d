/*
 * Groups an is_agree flag with two untyped lists. Because the List types are raw, elements come
 * back as Object and callers must cast them. is_agree is a primitive int and reads 0 when never
 * set.
 */
package com.cn.xm.yunluhealth.entity;

import java.util.List;

public class OrdinaryOdList {
    private int is_agree;
    private List recommend;
    private List see_time;

    public List getSee_time() {
        return see_time;
    }

    public void setSee_time(List see_time) {
        this.see_time = see_time;
    }

    public int getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(int is_agree) {
        this.is_agree = is_agree;
    }

    public List getRecommend() {
        return recommend;
    }

    public void setRecommend(List recommend) {
        this.recommend = recommend;
    }
}
