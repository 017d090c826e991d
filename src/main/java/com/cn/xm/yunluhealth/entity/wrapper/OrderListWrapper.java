/*
 * Response holding a ListEntity of Order items as data, beside the status and message from
 * EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ListEntity;
import com.cn.xm.yunluhealth.entity.Order;

public class OrderListWrapper extends EntityWrapper {
    private ListEntity<Order> data;

    public ListEntity<Order> getData() {
        return data;
    }

    public void setData(ListEntity<Order> data) {
        this.data = data;
    }
}
