/*
 * Response holding a ListEntity of Symptom items as its data, beside the status and message
 * inherited from EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ListEntity;
import com.cn.xm.yunluhealth.entity.Symptom;

public class SymptomWrapper extends EntityWrapper {
    private ListEntity<Symptom> data;

    public ListEntity<Symptom> getData() {
        return data;
    }

    public void setData(ListEntity<Symptom> data) {
        this.data = data;
    }
}
