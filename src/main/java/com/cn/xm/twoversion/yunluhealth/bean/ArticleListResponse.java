/*
 * Holds the list-style response: status and info strings, plus a data object with a count and a
 * list of ListBean items. Each item holds one entry's fields as text or Object. Unlike the detail
 * response, its comment is a plain String rather than a nested object. Callers go through
 * getData(), then getList(), then each item, and must check for null at each step because no level
 * is set by default.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

/**
 * des:个人宠物园医文章列表
 */

public class ArticleListResponse {

    /**
     * This class has no superclass, unlike the detail response, so it cannot be passed where a
     * BaseResponse is expected. Only its list items can.
     */
    private String status;
    private String info;
    /**
     * Null until setData is called. getData().getList() on an unfilled response throws
     * NullPointerException.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Text, with no link to list.size(). Parse it with Integer.parseInt, which turns "20" into
         * 20 and throws on null or non-numeric input.
         */
        private String count;
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        /**
         * Returns the stored list without copying it, so changes made through the returned list
         * affect this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry in the list. Because it extends BaseResponse, each item also carries the
         * inherited accessors and can stand wherever a BaseResponse is expected.
         */
        public static class ListBean extends BaseResponse{

            private String a_comment_num;
            private String a_conent;
            private String a_ctime;
            private String a_deid;
            private String a_did;
            private String a_forward_num;
            private String a_hid;
            private String a_id;
            private String a_isanswer;
            private String a_praise_num;
            private String a_purl;
            private String a_status;
            private String a_title;
            private String at_id;
            /**
             * A String here, whereas the detail item holds a CommentBean under the same name. Code
             * moving data between the two item types cannot copy this field directly.
             */
            private String comment;
            /**
             * Independent of a_comment_num. Nothing here keeps the two in step, so they can hold
             * different values.
             */
            private String comment_num;
            /**
             * d_name, de_rname, h_addr, h_name and p_name are typed Object. Test with instanceof
             * or use String.valueOf before showing them, since a blind cast to String can throw
             * ClassCastException.
             */
            private Object d_name;
            private String de_photo;
            private Object de_rname;
            private Object h_addr;
            private Object h_name;
            private Object p_name;
            /**
             * Text here, while ArticleInfo stores pet_id as an int, so copying it across needs
             * Integer.parseInt, which fails on null or non-numeric text.
             */
            private String pet_id;
            private String u_id;
            private String u_role;
            private String ue_photo;
            private String ue_rname;

            public void setComment(String comment){
                this.comment=comment;
            }

            public String getComment(){
                return comment;
            }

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

            /**
             * Returns whatever was set and does no counting of comments itself. A null means the
             * value was never supplied.
             */
            public String getComment_num() {
                return comment_num;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }
        }
    }
}
