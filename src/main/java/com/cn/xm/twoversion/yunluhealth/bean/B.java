/*
 * Describes one answered row of the article list as Gson binds it. Every field is a String, ids
 * and counts included, and the doctor's answer is a nested object; that object is what sets these
 * rows apart from A rows. Through C each row also carries isA, which the screen sets to mark the
 * row type, plus C's response fields. state is the only field written after parsing; all others
 * are read-only.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Rows of the article list that a doctor has answered (see C).
 */
public class B {

    /**
     * Holder of the row type.
     */
    public static class DataBean {

        /**
         * An answered question: the article, its asker and the doctor's answer (comment). state is the
         * screen's own label of the answer's price or purchase.
         */
        public static class ListBean extends C {
            /**
             * These article fields have the same names and types as in A's rows, so both row types
             * expose them alike.
             */
            private String a_id;
            private String a_title;
            private String a_conent;
            private String a_ctime;
            private String a_status;
            private String a_purl;
            private String ue_rname;
            /**
             * Ids arrive as text. Compare them as strings or parse them, and expect null for any
             * key the JSON leaves out.
             */
            private String u_id;
            private String u_role;
            /**
             * These four are bound as text and returned unchanged.
             */
            private String at_id;
            private String a_deid;
            private String a_did;
            private String a_hid;
            private String state;
            /**
             * An object in the JSON; getComment returns null when the key is absent, so check it
             * before reading the answer.
             */
            private CommentBean comment;

            public String getA_id() {
                return a_id;
            }

            public String getA_title() {
                return a_title;
            }

            public String getA_conent() {
                return a_conent;
            }

            public String getA_ctime() {
                return a_ctime;
            }

            public String getA_status() {
                return a_status;
            }

            public String getA_purl() {
                return a_purl;
            }

            public String getUe_rname() {
                return ue_rname;
            }

            public String getU_id() {
                return u_id;
            }

            public String getU_role() {
                return u_role;
            }

            public String getAt_id() {
                return at_id;
            }

            public String getA_deid() {
                return a_deid;
            }

            public String getA_did() {
                return a_did;
            }

            public String getA_hid() {
                return a_hid;
            }

            public String getState() {
                return state;
            }

            /**
             * The row's only setter. Calling it overwrites any state value parsed from the JSON.
             */
            public void setState(String state) {
                this.state = state;
            }

            public CommentBean getComment() {
                return comment;
            }

            /**
             * The doctor's voice answer: c_isfree "1" free, c_audience listeners, c_voicetime seconds.
             */
            public static class CommentBean {
                private String c_id;
                private String u_id;
                private String c_conent;
                /**
                 * Stays text, so test it with "1".equals(...) rather than parsing it.
                 */
                private String c_isfree;
                /**
                 * c_audience and c_voicetime are numbers as text. Integer.parseInt throws on null
                 * or empty values, so guard before counting or formatting, e.g. "45" seconds.
                 */
                private String c_audience;
                private String c_voicetime;
                /**
                 * The answering doctor's fields, bound by name and returned as sent.
                 */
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
}
