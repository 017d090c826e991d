/*
 * Response of the face-to-face request list: status as an int, the server message in info, the
 * total count as text and one page of requests in list. The fields have no setters, so they can
 * only be filled by reflection-based mapping from the response.
 */
package com.cn.xm.yunluhealth.entity;

import java.util.List;

/**
 * Face-to-face request list response: int status, total count (text) and the requests.
 */
public class Ftflist {
    private int status;
    private String info;
    /**
     * count is the total over all pages, kept as text, while list holds only the current page.
     */
    private String count;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One face-to-face request: department and disease names, text, contact, picture, time (seconds).
     */
    public static class ListBean {
        /**
         * A request carries department and disease names rather than ids, and it has no id of its
         * own.
         */
        private String d_name;
        private String e_name;
        private String content;
        private String u_tel;
        private String u_name;
        private String img_url;
        private String add_time;

        public String getD_name() {
            return d_name;
        }

        public String getE_name() {
            return e_name;
        }

        public String getContent() {
            return content;
        }

        public String getU_tel() {
            return u_tel;
        }

        public String getU_name() {
            return u_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
