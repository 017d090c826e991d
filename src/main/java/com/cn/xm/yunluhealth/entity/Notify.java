/*
 * Holds eight string values in a plain serializable bean with no database mapping, so unlike
 * MessageBase nothing here is persisted by ORMLite. Each getter and setter reads or writes one
 * field without checks, and toString prints all eight fields for logging.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Notify implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;
    private String o_sn;
    private String pl_id;
    private String si_id;

    private String Docid;
    private String Userid;
    private String gid;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getO_sn() {
        return o_sn;
    }

    public void setO_sn(String o_sn) {
        this.o_sn = o_sn;
    }

    public String getPl_id() {
        return pl_id;
    }

    /**
     * The parameter is named p_id but its value is stored in pl_id, so getPl_id returns exactly
     * what was passed here.
     */
    public void setPl_id(String p_id) {
        this.pl_id = p_id;
    }

    public String getSi_id() {
        return si_id;
    }

    public void setSi_id(String si_id) {
        this.si_id = si_id;
    }

    public String getDocid() {
        return Docid;
    }

    public void setDocid(String docid) {
        Docid = docid;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints Docid, Userid, gid and type first and the remaining four after them, so the output
     * order does not follow the declaration order.
     */
    @Override
    public String toString() {
        return "Notify{" +
                "Docid='" + Docid + '\'' +
                ", Userid='" + Userid + '\'' +
                ", gid='" + gid + '\'' +
                ", type='" + type + '\'' +
                ", message='" + message + '\'' +
                ", o_sn='" + o_sn + '\'' +
                ", pl_id='" + pl_id + '\'' +
                ", si_id='" + si_id + '\'' +
                '}';
    }
}
