/*
 * Binds a page of doctors' voice answers to one question as Gson reads it. status and count stay
 * text. Each list item holds the answer plus three fields that the screen fills after parsing. The
 * screen reads data.list for the rows and count for the total, then writes o_sn, state and money
 * back onto each row through the only setters in the class.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

/**
 * Voice answers (comments) of a question: status (text), message and a page of answers.
 */
public class VoiceList {
    /**
     * Text here, unlike the int status of Common or Questions, so test it with equals rather than
     * ==.
     */
    private String status;
    private String info;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Page of answers: count is the total (text).
     */
    public static class DataBean {
        /**
         * The total across all pages, while list holds only this page; count can exceed
         * list.size(), e.g. "25" with ten rows shown.
         */
        private String count;
        /**
         * Null when the JSON has no list key; check it before iterating.
         */
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One voice answer by a doctor. o_sn, state and money are the screen's own: the user's order
         * for it, the raw price and the label shown.
         */
        public static class ListBean {
            private String c_id;
            private String u_id;
            private String a_id;
            private String c_conent;
            /**
             * c_isfree, c_audience and c_voicetime are text, as in B's CommentBean; parse them
             * before doing arithmetic.
             */
            private String c_isfree;
            private String c_audience;
            private String c_voicetime;
            private String de_rname;
            private String de_photo;
            private String d_name;
            private String p_name;
            private String o_sn;
            private String state;
            private String money;

            public String getC_id() {
                return c_id;
            }

            public String getU_id() {
                return u_id;
            }

            public String getA_id() {
                return a_id;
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

            public String getO_sn() {
                return o_sn;
            }

            /**
             * Overwrites whatever the JSON held for o_sn. The same holds for setState and setMoney
             * below.
             */
            public void setO_sn(String o_sn) {
                this.o_sn = o_sn;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }
        }
    }
}
