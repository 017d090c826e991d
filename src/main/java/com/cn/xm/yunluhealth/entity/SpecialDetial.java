/*
 * Read-only model of the topic detail reply. The JSON parser fills the private fields by their
 * exact names, and the nested static classes mirror the nested objects, so data runs from
 * SpecialDetial to its two lists, then to each HotArticleBean and its CommentBean answers. No
 * class has setters or logic. Every getter hands back the stored value or list itself, which is
 * null whenever the reply left that key out, so callers check before using it.
 */
package com.cn.xm.yunluhealth.entity;

import java.util.List;

/**
 * Topic detail response (getSpecialInfo): the topic, its doctors and its hot articles.
 */
public class SpecialDetial {
    /**
     * Each field name must equal the reply's key letter for letter, underscores included; a
     * renamed field with no serialized-name mapping simply stays null after parsing.
     */
    private int status;
    private String info;
    private SpecialBean special;
    private List<DoctorListBean> doctor_list;
    private List<HotArticleBean> hot_article;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public SpecialBean getSpecial() {
        return special;
    }

    /**
     * Returns the parsed list itself, not a copy, so a change made by one caller is seen by every
     * later caller of this getter.
     */
    public List<DoctorListBean> getDoctor_list() {
        return doctor_list;
    }

    public List<HotArticleBean> getHot_article() {
        return hot_article;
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

        public String getUpfile() {
            return upfile;
        }
    }

    /**
     * A doctor of the topic.
     */
    public static class DoctorListBean {
        /**
         * Ids arrive as text, and Integer.parseInt throws NumberFormatException on an empty or
         * null value, so a caller needing a number has to handle that case.
         */
        private String doctor_id;
        private String user_name;
        private String avatar_url;
        private String department_name;
        private String positional_name;

        public String getDoctor_id() {
            return doctor_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getPositional_name() {
            return positional_name;
        }
    }

    /**
     * Hot article of the topic: a_conent is Base64 HTML, a_ctime seconds, a_deid the answering doctor
     * ("0" none); comment holds the answers.
     */
    public static class HotArticleBean {
        private String a_id;
        private String a_title;
        /**
         * Kept encoded as received; decoding the Base64 and rendering the HTML are left to whoever
         * reads the article.
         */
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

        public String getA_title() {
            return a_title;
        }

        public String getA_conent() {
            return a_conent;
        }

        /**
         * Seconds as text; for a java.util.Date the parsed value is multiplied by 1000, so
         * "1500000000" becomes 1500000000000 milliseconds.
         */
        public String getA_ctime() {
            return a_ctime;
        }

        public String getA_deid() {
            return a_deid;
        }

        public String getA_isanswer() {
            return a_isanswer;
        }

        public String getA_purl() {
            return a_purl;
        }

        public String getAt_id() {
            return at_id;
        }

        public String getU_id() {
            return u_id;
        }

        /**
         * Null when the reply has no comment key and empty when it has an empty array; both need
         * handling before taking the first answer.
         */
        public List<CommentBean> getComment() {
            return comment;
        }

        /**
         * A doctor's answer to the article.
         */
        public static class CommentBean {
            /**
             * Every value here, ids and flags included, is a String, so flags are compared with
             * String.equals; == on two equal strings produced by parsing can be false.
             */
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

            public String getU_id() {
                return u_id;
            }

            public String getC_conent() {
                return c_conent;
            }

            public String getC_isfree() {
                return c_isfree;
            }

            public String getC_audience() {
                return c_audience;
            }

            public String getC_voicetime() {
                return c_voicetime;
            }

            public String getDe_rname() {
                return de_rname;
            }

            public String getDe_photo() {
                return de_photo;
            }

            public String getD_name() {
                return d_name;
            }

            public String getP_name() {
                return p_name;
            }

            public String getH_name() {
                return h_name;
            }
        }
    }
}
