/*
 * Holds five string values in a serializable bean with no behaviour beyond direct field access;
 * o_sn shares its name with fields in Order and Notify. None of the fields is validated or
 * converted. There is no toString override, so logging an instance prints only its class name and
 * hash code.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class OrderMessage implements Serializable {
    private static final long serialVersionUID = 1485089283008069725L;

    private String o_status;
    private String subject;
    private String body;
    private String fastphone_id;
    private String o_sn;

    public String getO_status() {
        return o_status;
    }

    public void setO_status(String o_status) {
        this.o_status = o_status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFastphone_id() {
        return fastphone_id;
    }

    public void setFastphone_id(String fastphone_id) {
        this.fastphone_id = fastphone_id;
    }

    public String getO_sn() {
        return o_sn;
    }

    public void setO_sn(String o_sn) {
        this.o_sn = o_sn;
    }
}
