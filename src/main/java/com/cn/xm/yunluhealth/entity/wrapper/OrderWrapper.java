package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Order;

/**
 * Response holding a single Order as data (order details); OrderListWrapper carries the list form.
 */
public class OrderWrapper extends EntityWrapper {
    private Order data;

    public Order getData() {
        return data;
    }
}
