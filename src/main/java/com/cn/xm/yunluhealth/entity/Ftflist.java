package com.cn.xm.yunluhealth.entity;

import java.util.List;

/**
 * Face-to-face request list response: int status, total count (text) and the requests.
 */
public class Ftflist {
    private int status;
    private String info;
    private String count;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One face-to-face request: department and disease names, text, contact, picture, time (seconds).
     */
    public static class ListBean {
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

        public void setD_name(String d_name) {
            this.d_name = d_name;
        }

        public String getE_name() {
            return e_name;
        }

        public void setE_name(String e_name) {
            this.e_name = e_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getU_tel() {
            return u_tel;
        }

        public void setU_tel(String u_tel) {
            this.u_tel = u_tel;
        }

        public String getU_name() {
            return u_name;
        }

        public void setU_name(String u_name) {
            this.u_name = u_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
