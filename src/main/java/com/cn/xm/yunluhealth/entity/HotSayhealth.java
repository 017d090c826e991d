/*
 * Models a hot-content result as a tree of plain beans. The top level holds a status code, an info
 * message and two sections, hotComment and special, each carrying an int count and a list of
 * entries. Each comment entry (ListBean) holds an ArticleBean, while special entries (ListBeanX)
 * stand alone. Every class only stores values through getters and setters, with no validation or
 * derived data, and unlike the other entity beans none of these classes implements Serializable.
 */
package com.cn.xm.yunluhealth.entity;

import java.util.List;

public class HotSayhealth {

    /**
     * Both sections are null until set, so callers must null-check them before reading count or
     * list.
     */
    private HotCommentBean hotComment;
    private SpecialBean special;
    /**
     * status is a primitive int and reads 0 when never set, so an unset status cannot be told
     * apart from a real 0. info is free text, and this class fixes no meaning for it relative to
     * status.
     */
    private int status;
    private String info;

    public HotCommentBean getHotComment() {
        return hotComment;
    }

    public void setHotComment(HotCommentBean hotComment) {
        this.hotComment = hotComment;
    }

    public SpecialBean getSpecial() {
        return special;
    }

    public void setSpecial(SpecialBean special) {
        this.special = special;
    }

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

    /**
     * Declared static, so it can be created on its own without an enclosing HotSayhealth instance;
     * the other nested beans are declared the same way.
     */
    public static class HotCommentBean {

        /**
         * count is stored independently of list, and nothing sets it from list.size(). The two can
         * therefore disagree; for example, count may read 5 while list is empty or null. When
         * unset, count stays 0 and list stays null.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the returned
         * reference alter this bean. setList likewise keeps the caller's list object.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One comment entry: id, content, time and status Strings, name fields, avatar and
         * docotr_id, plus a nested article.
         */
        public static class ListBean {

            private String c_id;
            private String u_id;
            private String u_role;
            /**
             * This a_id and article.a_id are separate fields, and nothing keeps them equal.
             */
            private String a_id;
            /**
             * Renaming any field or accessor here changes its JavaBeans property name.
             */
            private String c_conent;
            private String c_ctime;
            private String c_pid;
            private String c_mtype;
            private String c_status;
            private String c_audience;
            /**
             * Flags and numeric values such as c_voicetime and c_isfree are Strings. Tests compare
             * text, and any arithmetic needs parsing first.
             */
            private String c_voicetime;
            private String c_isfree;
            /**
             * Null unless set, so read article fields only after a null check.
             */
            private ArticleBean article;
            private String d_name;
            private String p_name;
            private String de_name;
            private String avatar;
            private String docotr_id;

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

            public String getU_role() {
                return u_role;
            }

            public void setU_role(String u_role) {
                this.u_role = u_role;
            }

            public String getA_id() {
                return a_id;
            }

            public void setA_id(String a_id) {
                this.a_id = a_id;
            }

            public String getC_conent() {
                return c_conent;
            }

            public void setC_conent(String c_conent) {
                this.c_conent = c_conent;
            }

            public String getC_ctime() {
                return c_ctime;
            }

            public void setC_ctime(String c_ctime) {
                this.c_ctime = c_ctime;
            }

            public String getC_pid() {
                return c_pid;
            }

            public void setC_pid(String c_pid) {
                this.c_pid = c_pid;
            }

            public String getC_mtype() {
                return c_mtype;
            }

            public void setC_mtype(String c_mtype) {
                this.c_mtype = c_mtype;
            }

            public String getC_status() {
                return c_status;
            }

            public void setC_status(String c_status) {
                this.c_status = c_status;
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

            public String getC_isfree() {
                return c_isfree;
            }

            public void setC_isfree(String c_isfree) {
                this.c_isfree = c_isfree;
            }

            public ArticleBean getArticle() {
                return article;
            }

            public void setArticle(ArticleBean article) {
                this.article = article;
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

            public String getDe_name() {
                return de_name;
            }

            public void setDe_name(String de_name) {
                this.de_name = de_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getDocotr_id() {
                return docotr_id;
            }

            public void setDocotr_id(String docotr_id) {
                this.docotr_id = docotr_id;
            }

            /**
             * Article data held by a comment entry. Counts such as a_forward_num, a_comment_num
             * and a_praise_num are Strings, so they may be null or non-numeric and must be parsed
             * before any arithmetic.
             */
            public static class ArticleBean {

                private String a_id;
                private String u_id;
                private String u_role;
                private String a_title;
                private String a_conent;
                private String a_hid;
                private String a_did;
                private String a_eflag;
                private String a_ctime;
                private String at_id;
                private String a_status;
                private String a_forward_num;
                private String a_comment_num;
                private String a_praise_num;
                private String pet_id;
                private String a_isanswer;
                /**
                 * a_purl and hot_time are typed Object, so they accept any value, from text or a
                 * number to a list or null. Callers must check the runtime type with instanceof
                 * before casting, since a wrong cast throws ClassCastException.
                 */
                private Object a_purl;
                private String a_deid;
                private Object hot_time;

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

                public String getU_role() {
                    return u_role;
                }

                public void setU_role(String u_role) {
                    this.u_role = u_role;
                }

                public String getA_status() {
                    return a_status;
                }

                public void setA_status(String a_status) {
                    this.a_status = a_status;
                }

                public String getA_forward_num() {
                    return a_forward_num;
                }

                public void setA_forward_num(String a_forward_num) {
                    this.a_forward_num = a_forward_num;
                }

                public String getA_comment_num() {
                    return a_comment_num;
                }

                public void setA_comment_num(String a_comment_num) {
                    this.a_comment_num = a_comment_num;
                }

                public String getA_praise_num() {
                    return a_praise_num;
                }

                public void setA_praise_num(String a_praise_num) {
                    this.a_praise_num = a_praise_num;
                }

                public String getPet_id() {
                    return pet_id;
                }

                public void setPet_id(String pet_id) {
                    this.pet_id = pet_id;
                }

                public String getA_isanswer() {
                    return a_isanswer;
                }

                public void setA_isanswer(String a_isanswer) {
                    this.a_isanswer = a_isanswer;
                }

                public Object getA_purl() {
                    return a_purl;
                }

                public void setA_purl(Object a_purl) {
                    this.a_purl = a_purl;
                }

                public String getA_deid() {
                    return a_deid;
                }

                public void setA_deid(String a_deid) {
                    this.a_deid = a_deid;
                }

                public String getA_hid() {
                    return a_hid;
                }

                public void setA_hid(String a_hid) {
                    this.a_hid = a_hid;
                }

                public String getA_did() {
                    return a_did;
                }

                public void setA_did(String a_did) {
                    this.a_did = a_did;
                }

                public String getA_eflag() {
                    return a_eflag;
                }

                public void setA_eflag(String a_eflag) {
                    this.a_eflag = a_eflag;
                }

                public Object getHot_time() {
                    return hot_time;
                }

                public void setHot_time(Object hot_time) {
                    this.hot_time = hot_time;
                }
            }
        }
    }

    /**
     * Second section, shaped like HotCommentBean, with its own count and list. Here too, count is
     * not derived from the list size. Its element type ListBeanX is a different class from
     * HotCommentBean.ListBean and has its own fields.
     */
    public static class SpecialBean {

        private int count;
        private List<ListBeanX> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBeanX> getList() {
            return list;
        }

        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        /**
         * One special entry, with every field a String and none parsed. doctor_str is a single
         * String, so if it carries several values, their separator is set wherever the field is
         * filled.
         */
        public static class ListBeanX {

            private String s_id;
            private String s_name;
            private String s_title;
            private String doctor_str;
            private String content;
            private String tag_time;
            private String upfile;
            /**
             * hot_num is text, so sorting entries by it with String comparison puts "9" after
             * "10", because '9' compares greater than '1'. Convert it to a number before sorting.
             */
            private String hot_num;
            private String d_id;

            public String getS_id() {
                return s_id;
            }

            public void setS_id(String s_id) {
                this.s_id = s_id;
            }

            public String getS_name() {
                return s_name;
            }

            public void setS_name(String s_name) {
                this.s_name = s_name;
            }

            public String getS_title() {
                return s_title;
            }

            public void setS_title(String s_title) {
                this.s_title = s_title;
            }

            public String getDoctor_str() {
                return doctor_str;
            }

            public void setDoctor_str(String doctor_str) {
                this.doctor_str = doctor_str;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTag_time() {
                return tag_time;
            }

            public void setTag_time(String tag_time) {
                this.tag_time = tag_time;
            }

            public String getUpfile() {
                return upfile;
            }

            public void setUpfile(String upfile) {
                this.upfile = upfile;
            }

            public String getHot_num() {
                return hot_num;
            }

            public void setHot_num(String hot_num) {
                this.hot_num = hot_num;
            }

            public String getD_id() {
                return d_id;
            }

            public void setD_id(String d_id) {
                this.d_id = d_id;
            }
        }
    }
}
