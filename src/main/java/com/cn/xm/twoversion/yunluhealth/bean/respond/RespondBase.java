package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.http.RespondCode;

/**
 * Envelope of every v2 response: status and info, read first by RespondCallBackImpl.
 */
public class RespondBase {
    private String status;
    private String info;

    /**
     * The status as RespondCode.changeStatusCode maps it: -2 to -5 read as "2001", and "10304"
     * (no such account) sends the user to the login screen once and then reads as "101".
     */
    public String getStatus() {
        status = RespondCode.changeStatusCode(status);
        return status;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "RespondBase{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
