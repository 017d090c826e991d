/*
 * Holds a single p_name string, set and read through its accessors.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class Comment {

    private String p_name;

    public void setP_name(String p_name){
        this.p_name=p_name;
    }

    public String getP_name(){
        return p_name;
    }
}
