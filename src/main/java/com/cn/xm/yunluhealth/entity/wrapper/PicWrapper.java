/*
 * Response carrying one PicEntity object as data, plus the status and message inherited from
 * EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.PicEntity;

public class PicWrapper extends EntityWrapper {
    private PicEntity data;

    public PicEntity getData() {
        return data;
    }

    public void setData(PicEntity data) {
        this.data = data;
    }
}
