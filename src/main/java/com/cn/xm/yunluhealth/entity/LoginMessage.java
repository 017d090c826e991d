/*
 * Carries the two results of an authorization-code check as Strings. Each field holds either data
 * or an error marker, so callers compare with equals before using the value.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class LoginMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String chksum;//当chksum的值为CYPHER_ERROR时说明授权码加密错误
    private String timestamp;//当timestamp不为0时是授权码的过期时间。当timestamp的值为AUTHCODE_ERROR时说明授权码验证错误

    public String getChksum() {
        return chksum;
    }

    public void setChksum(String chksum) {
        this.chksum = chksum;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
