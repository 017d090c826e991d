/*
 * Mutable holder for five text values with getters, setters and a toString for display or logging;
 * no method validates or converts a value.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class ServiceItemsInfo {
    /**
     * Fields have no access modifier, so any class in the same package can read or write them
     * directly and bypass the setters.
     */
    String si_id;
    String si_name;
    String si_explain;
    String si_content;
    String si_platform_price;

    public String getSi_id() {
        return si_id;
    }

    public void setSi_id(String si_id) {
        this.si_id = si_id;
    }

    public String getSi_name() {
        return si_name;
    }

    public void setSi_name(String si_name) {
        this.si_name = si_name;
    }

    public String getSi_explain() {
        return si_explain;
    }

    public void setSi_explain(String si_explain) {
        this.si_explain = si_explain;
    }

    public String getSi_content() {
        return si_content;
    }

    public void setSi_content(String si_content) {
        this.si_content = si_content;
    }

    /**
     * Returned exactly as set; since it is text, no number parsing or formatting happens here.
     */
    public String getSi_platform_price() {
        return si_platform_price;
    }

    public void setSi_platform_price(String si_platform_price) {
        this.si_platform_price = si_platform_price;
    }

    /**
     * Each value is wrapped in single quotes, and a null prints as the word null inside them. For
     * example, an unset si_id gives si_id='null', which reads the same as a stored string "null".
     */
    @Override
    public String toString() {
        return "ServiceItemsInfo{" +
                "si_id='" + si_id + '\'' +
                ", si_name='" + si_name + '\'' +
                ", si_explain='" + si_explain + '\'' +
                ", si_content='" + si_content + '\'' +
                ", si_platform_price='" + si_platform_price + '\'' +
                '}';
    }
}
