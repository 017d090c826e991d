/*
 * Response holding a ListEntity of Pet items as data, beside the status and message from
 * EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ListEntity;
import com.cn.xm.yunluhealth.entity.Pet;

public class PetWrapper extends EntityWrapper {
    private ListEntity<Pet> data;

    public ListEntity<Pet> getData() {
        return data;
    }

    public void setData(ListEntity<Pet> data) {
        this.data = data;
    }
}
