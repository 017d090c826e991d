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

            public String getA_status() {
                return a_status;
            }

            public void setA_status(String a_status) {
                this.a_status = a_status;
            }

            public String getA_purl() {
                return a_purl;
            }

            public void setA_purl(String a_purl) {
                this.a_purl = a_purl;
            }

            public String getUe_rname() {
                return ue_rname;
            }

            public void setUe_rname(String ue_rname) {
                this.ue_rname = ue_rname;
            }
        }
    }
}
