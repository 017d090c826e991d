package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.AllItems;
import com.cn.xm.yunluhealth.entity.ListEntity;

/**
 * Response with a ListEntity of AllItems (home page adverts) as data; status and info are inherited.
 */
public class AllItemsWrapper extends EntityWrapper {
    private ListEntity<AllItems> data;

    public ListEntity<AllItems> getData() {
        return data;
    }
}
