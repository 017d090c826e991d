package com.cn.xm.twoversion.yunluhealth.bean.respond;

import com.cn.xm.twoversion.yunluhealth.bean.OrderInfo;

/**
 * Wraps one OrderInfo (Order/get_orders_info) as data; getData returns null until it is set.
 */
public class RespondOrderInfo {
    private OrderInfo data;

    public OrderInfo getData() {
        return data;
    }
}
