package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

/**
 * Doctors' voice answers to a report's questions: int status, message and the answers.
 */
public class UserAnswers {
    private int status;
    private String info;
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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One voice answer: the doctor (user_id, name, department, hospital, avatar) and the voice (content
     * is its address, content_length its seconds).
     */
    public static class ListBean {
        private String user_id;
        private String de_rname;
        private String d_name;
        private String h_name;
        private String avatar;
        private String content;
        private String content_length;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getDe_rname() {
            return de_rname;
        }

        public void setDe_rname(String de_rname) {
            this.de_rname = de_rname;
        }

        public String getD_name() {
            return d_name;
        }

        public void setD_name(String d_name) {
            this.d_name = d_name;
        }

        public String getH_name() {
            return h_name;
        }

        public void setH_name(String h_name) {
            this.h_name = h_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent_length() {
            return content_length;
        }

        public void setContent_length(String content_length) {
            this.content_length = content_length;
        }
    }
}
