package com.cn.xm.yunluhealth.entity;

/**
 * Saved examination template; its mt_id goes into the share link of the template.
 */
public class ExaTemplate {
    private String mt_id;

    public String getMt_id() {
        return mt_id;
    }
}
