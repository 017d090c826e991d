package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

/**
 * Voice answers (comments) of a question: status (text), message and a page of answers.
 */
public class VoiceList {
    private String status;
    private String info;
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

    /**
     * Page of answers: count is the total (text).
     */
    public static class DataBean {
        private String count;
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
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

            public void setC_id(String c_id) {
                this.c_id = c_id;
            }

            public String getU_id() {
                return u_id;
            }

            public void setU_id(String u_id) {
                this.u_id = u_id;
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

            public String getO_sn() {
                return o_sn;
            }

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
