/*
 * Holds a three-level response: a top object with status and info strings and a data object, whose
 * DataBean carries a count string and a list of ListBean items. Each ListBean holds one entry's
 * fields, nearly all as strings, and at most one nested CommentBean. A caller reads downward
 * through getData(), then getList(), then each item's getComment(). Every level can be null where
 * its setter was never called, so each step needs a null check. Numeric-looking values stay text
 * and must be parsed by the caller.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

/**
 * des:个人宠物园医文章 评论列表
 */

public class ArticleDetailResponse extends BaseResponse {

    /**
     * These private fields back the overridden status and info accessors below, which read and
     * write only these two fields.
     */
    private String status;
    private String info;
    /**
     * Stays null until setData is called, so getData().getList() throws NullPointerException on a
     * response whose data was never filled in.
     */
    private DataBean data;

    /**
     * Overrides the BaseResponse getter, so a caller holding this object through a BaseResponse
     * reference still gets this class's own status field.
     */
    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wraps the list of entries together with a separate count. Nothing here computes count from
     * the list, so the two values can disagree.
     */
    public static class DataBean {

        /**
         * Kept as text, so any comparison with list.size() needs parsing first:
         * Integer.parseInt("12") gives 12. A null or non-numeric value throws
         * NumberFormatException.
         */
        private String count;
        /**
         * A null list means it was never set, which is different from an empty list. Iterating
         * without a null check fails only in the null case.
         */
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        /**
         * Returns the stored list itself with no copy, so adding or removing items through this
         * reference changes the bean's contents.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry in the list. Because it extends BaseResponse, each item also has the inherited
         * status and info accessors and can be passed wherever a BaseResponse is expected.
         */
        public static class ListBean extends BaseResponse{

            private String a_id;
            private String a_title;
            private String a_conent;
            private String a_ctime;
            private String at_id;
            private String u_id;
            private String u_role;
            private String a_status;
            /**
             * The three counters are strings, so sorting or adding them needs parsing first. For
             * example, a_praise_num "7" plus one is Integer.parseInt("7") + 1 = 8, stored back as
             * String.valueOf(8).
             */
            private String a_forward_num;
            private String a_comment_num;
            private String a_praise_num;
            /**
             * de_rname, h_name, h_addr, d_name and p_name are typed Object, so they can hold a
             * value of any type. Check instanceof String before casting, or use String.valueOf,
             * which turns null into the text "null".
             */
            private Object de_rname;
            private String de_photo;
            private Object h_name;
            private Object h_addr;
            private Object d_name;
            private Object p_name;
            private String ue_rname;
            private String ue_photo;
            private String pet_id;
            private String a_purl;
            private String a_deid;
            private String a_hid;
            private String a_did;
            private String a_isanswer;
            /**
             * A separate field from a_comment_num. No code here keeps the two equal, so choose
             * deliberately which one a screen shows.
             */
            private String comment_num;
            /**
             * Holds a single comment object, not a list, and is null when no comment was set.
             */
            private CommentBean comment;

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

            public String getA_purl() {
                return a_purl;
            }

            public void setA_purl(String a_purl) {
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

            public String getA_isanswer() {
                return a_isanswer;
            }

            public void setA_isanswer(String a_isanswer) {
                this.a_isanswer = a_isanswer;
            }

            /**
             * Returns Object here, while the same-named getter on CommentBean returns String, so
             * code shared between the two types needs a cast or String.valueOf.
             */
            public Object getDe_rname() {
                return de_rname;
            }

            public void setDe_rname(Object de_rname) {
                this.de_rname = de_rname;
            }

            public String getDe_photo() {
                return de_photo;
            }

            public void setDe_photo(String de_photo) {
                this.de_photo = de_photo;
            }

            public Object getH_name() {
                return h_name;
            }

            public void setH_name(Object h_name) {
                this.h_name = h_name;
            }

            public Object getH_addr() {
                return h_addr;
            }

            public void setH_addr(Object h_addr) {
                this.h_addr = h_addr;
            }

            public Object getD_name() {
                return d_name;
            }

            public void setD_name(Object d_name) {
                this.d_name = d_name;
            }

            public Object getP_name() {
                return p_name;
            }

            public void setP_name(Object p_name) {
                this.p_name = p_name;
            }

            public String getUe_rname() {
                return ue_rname;
            }

            public void setUe_rname(String ue_rname) {
                this.ue_rname = ue_rname;
            }

            public String getUe_photo() {
                return ue_photo;
            }

            public void setUe_photo(String ue_photo) {
                this.ue_photo = ue_photo;
            }

            public String getComment_num() {
                return comment_num;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }

            public CommentBean getComment() {
                return comment;
            }

            public void setComment(CommentBean comment) {
                this.comment = comment;
            }

            /**
             * The fields of one comment attached to a list item. These fields are plain text
             * except reply_uid, reply_role, reply_dname and reply_uname, which are typed Object.
             */
            public static class CommentBean {

                private String c_id;
                private String u_id;
                private String u_role;
                private String a_id;
                private String c_conent;
                private String c_ctime;
                /**
                 * A plain string. Nothing in this class resolves it to another CommentBean, so any
                 * parent–child link between comments has to be built by the caller.
                 */
                private String c_pid;
                private String c_mtype;
                private String c_isfree;
                private String c_status;
                private String c_audience;
                private String c_voicetime;
                /**
                 * Typed Object like the other reply_ fields, so it may hold a number, a string or
                 * null. Test the type before converting.
                 */
                private Object reply_uid;
                private Object reply_role;
                /**
                 * Declared String here, unlike ListBean's Object-typed field of the same name, so
                 * these values can be used as text without a cast.
                 */
                private String de_rname;
                private String de_photo;
                private String h_name;
                private String d_name;
                private String p_name;
                private String ue_rname;
                private String ue_photo;
                private Object reply_dname;
                private Object reply_uname;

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

                public String getC_isfree() {
                    return c_isfree;
                }

                public void setC_isfree(String c_isfree) {
                    this.c_isfree = c_isfree;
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

                public Object getReply_uid() {
                    return reply_uid;
                }

                public void setReply_uid(Object reply_uid) {
                    this.reply_uid = reply_uid;
                }

                public Object getReply_role() {
                    return reply_role;
                }

                public void setReply_role(Object reply_role) {
                    this.reply_role = reply_role;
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

                public String getH_name() {
                    return h_name;
                }

                public void setH_name(String h_name) {
                    this.h_name = h_name;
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

                public String getUe_rname() {
                    return ue_rname;
                }

                public void setUe_rname(String ue_rname) {
                    this.ue_rname = ue_rname;
                }

                public String getUe_photo() {
                    return ue_photo;
                }

                public void setUe_photo(String ue_photo) {
                    this.ue_photo = ue_photo;
                }

                /**
                 * Both reply name getters return Object. Display code should use String.valueOf or
                 * an instanceof check rather than a direct cast to String.
                 */
                public Object getReply_dname() {
                    return reply_dname;
                }

                public void setReply_dname(Object reply_dname) {
                    this.reply_dname = reply_dname;
                }

                public Object getReply_uname() {
                    return reply_uname;
                }

                public void setReply_uname(Object reply_uname) {
                    this.reply_uname = reply_uname;
                }
            }
        }
    }
}
