/*
 * Shared base of every request class shown here: each subclass inherits the two public app fields,
 * which start as "android" and "YOUR_APP_KEY" and can be changed per object through the setters or
 * directly.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

public class RequestBase {
    public String APP_NAME = "android";
    public String APP_KEY  = "YOUR_APP_KEY";

    public String getAPP_NAME() {
        return APP_NAME;
    }

    public void setAPP_NAME(String APP_NAME) {
        this.APP_NAME = APP_NAME;
    }

    public String getAPP_KEY() {
        return APP_KEY;
    }

    public void setAPP_KEY(String APP_KEY) {
        this.APP_KEY = APP_KEY;
    }

    /**
     * This prints only the two app fields, so a subclass that does not override it shows none of
     * its own fields.
     */
    @Override
    public String toString() {
        return "RespondBase{" +
                "APP_NAME='" + APP_NAME + '\'' +
                ", APP_KEY='" + APP_KEY + '\'' +
                '}';
    }

}
