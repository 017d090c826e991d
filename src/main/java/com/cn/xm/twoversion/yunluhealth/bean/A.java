package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

/**
 * Rows of the article list that no doctor has answered yet (see C).
 */
public class A {

    /**
     * Holder of the row type.
     */
    public static class DataBean {

        /**
         * An unanswered question. comment is declared as a list only so that Gson rejects a row whose
         * comment is an answer object; such rows are then read as B rows.
         */
        public static class ListBean extends C {
            private String a_id;
            private String a_title;
            private String a_conent;
            private String a_ctime;
            private String a_status;
            private String a_purl;
            private String ue_rname;
            private List<Object> comment;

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
        }
    }
}
