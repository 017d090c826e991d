/*
 * Wraps a RespondListEntity of ConfigInfo items in data; toString embeds that object's toString,
 * or prints "data=null" when unset.
 */
package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.ConfigInfo;

public class RespondConfigList {
    private RespondListEntity<ConfigInfo> data;

    public RespondListEntity<ConfigInfo> getData() {
        return data;
    }

    public void setData(RespondListEntity<ConfigInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespondConfigList{" +
                "data=" + data +
                '}';
    }
}
