package com.cn.xm.yunluhealth.entity;

import java.util.List;

/**
 * Disease list of a department (getBingzhong): int status and the diseases.
 */
public class BingzhongWrapper {
    private int status;
    private String info;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One disease: its id and name.
     */
    public static class ListBean {
        private String d_id;
        private String content;

        public String getD_id() {
            return d_id;
        }

        public String getContent() {
            return content;
        }
    }
}
