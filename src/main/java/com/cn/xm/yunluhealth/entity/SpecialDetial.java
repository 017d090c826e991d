package com.cn.xm.yunluhealth.entity;

import java.util.List;

/**
 * Topic detail response (getSpecialInfo): the topic, its doctors and its hot articles.
 */
public class SpecialDetial {
    private int status;
    private String info;
    private SpecialBean special;
    private List<DoctorListBean> doctor_list;
    private List<HotArticleBean> hot_article;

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

    public SpecialBean getSpecial() {
        return special;
    }

    public void setSpecial(SpecialBean special) {
        this.special = special;
    }

    public List<DoctorListBean> getDoctor_list() {
        return doctor_list;
    }

    public void setDoctor_list(List<DoctorListBean> doctor_list) {
        this.doctor_list = doctor_list;
    }

    public List<HotArticleBean> getHot_article() {
        return hot_article;
    }

    public void setHot_article(List<HotArticleBean> hot_article) {
        this.hot_article = hot_article;
    }

    /**
     * The topic itself: its text and its picture.
     */
    public static class SpecialBean {
        private String content;
        private String upfile;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUpfile() {
            return upfile;
        }

        public void setUpfile(String upfile) {
            this.upfile = upfile;
        }
    }

    /**
     * A doctor of the topic.
     */
    public static class DoctorListBean {
        private String doctor_id;
        private String user_name;
        private String avatar_url;
        private String department_name;
        private String positional_name;

        public String getDoctor_id() {
            return doctor_id;
        }

        public void setDoctor_id(String doctor_id) {
            this.doctor_id = doctor_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public String getPositional_name() {
            return positional_name;
        }

        public void setPositional_name(String positional_name) {
            this.positional_name = positional_name;
        }
    }

    /**
     * Hot article of the topic: a_conent is Base64 HTML, a_ctime seconds, a_deid the answering doctor
     * ("0" none); comment holds the answers.
     */
    public static class HotArticleBean {
        private String a_id;
        private String a_title;
        private String a_conent;
        private String a_ctime;
        private String a_deid;
        private String a_isanswer;
        private String a_purl;
        private String at_id;
        private String u_id;
        private List<CommentBean> comment;

        public String getA_id() {
            return a_id;
        }

        public void setA_id(String a_id) {
            this.a_id = a_id;
        }

        public String getA_title() {
            return a_title;
        }

        public void setA_title(String a_title) {
            this.a_title = a_title;
        }

        public String getA_conent() {
            return a_conent;
        }

        public void setA_conent(String a_conent) {
            this.a_conent = a_conent;
        }

        public String getA_ctime() {
            return a_ctime;
        }

        public void setA_ctime(String a_ctime) {
            this.a_ctime = a_ctime;
        }

        public String getA_deid() {
            return a_deid;
        }

        public void setA_deid(String a_deid) {
            this.a_deid = a_deid;
        }

        public String getA_isanswer() {
            return a_isanswer;
        }

        public void setA_isanswer(String a_isanswer) {
            this.a_isanswer = a_isanswer;
        }

        public String getA_purl() {
            return a_purl;
        }

        public void setA_purl(String a_purl) {
            this.a_purl = a_purl;
        }

        public String getAt_id() {
            return at_id;
        }

        public void setAt_id(String at_id) {
            this.at_id = at_id;
        }

        public String getU_id() {
            return u_id;
        }

        public void setU_id(String u_id) {
            this.u_id = u_id;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public void setComment(List<CommentBean> comment) {
            this.comment = comment;
        }

        /**
         * A doctor's answer to the article.
         */
        public static class CommentBean {
            private String c_id;
            private String u_id;
            private String c_conent;
            private String c_isfree;
            private String c_audience;
            private String c_voicetime;
            private String de_rname;
            private String de_photo;
            private String d_name;
            private String p_name;
            private String h_name;

            public String getC_id() {
                return c_id;
            }

            public void setC_id(String c_id) {
                this.c_id = c_id;
            }

            public String getU_id() {
                return u_id;
            }

            public void setU_id(String u_id) {
                this.u_id = u_id;
            }

            public String getC_conent() {
                return c_conent;
            }

            public void setC_conent(String c_conent) {
                this.c_conent = c_conent;
            }

            public String getC_isfree() {
                return c_isfree;
            }

            public void setC_isfree(String c_isfree) {
                this.c_isfree = c_isfree;
            }

            public String getC_audience() {
                return c_audience;
            }

            public void setC_audience(String c_audience) {
                this.c_audience = c_audience;
            }

            public String getC_voicetime() {
                return c_voicetime;
            }

            public void setC_voicetime(String c_voicetime) {
                this.c_voicetime = c_voicetime;
            }

            public String getDe_rname() {
                return de_rname;
            }

            public void setDe_rname(String de_rname) {
                this.de_rname = de_rname;
            }

            public String getDe_photo() {
                return de_photo;
            }

            public void setDe_photo(String de_photo) {
                this.de_photo = de_photo;
            }

            public String getD_name() {
                return d_name;
            }

            public void setD_name(String d_name) {
                this.d_name = d_name;
            }

            public String getP_name() {
                return p_name;
            }

            public void setP_name(String p_name) {
                this.p_name = p_name;
            }

            public String getH_name() {
                return h_name;
            }

            public void setH_name(String h_name) {
                this.h_name = h_name;
            }
        }
    }
}
