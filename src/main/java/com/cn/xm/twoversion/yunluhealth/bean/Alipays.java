package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Response of creating a voice-answer order: int status, message and the order to pay (its number
 * and the subject and body shown by the payment).
 */
public class Alipays {
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The created order.
     */
    public static class DataBean {
        private String o_sn;
        private String subject;
        private String body;

        public String getO_sn() {
            return o_sn;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }
    }
}
