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

    public String getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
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

        public String getDe_rname() {
            return de_rname;
        }

        public String getD_name() {
            return d_name;
        }

        public String getH_name() {
            return h_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getContent_length() {
            return content_length;
        }
    }
}
