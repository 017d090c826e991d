package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.OrderTime;
import java.util.ArrayList;

/**
 * Response with a doctor's bookable times as data, a plain list of OrderTime (no ListEntity).
 */
public class OrderTimeListWrapper extends EntityWrapper {
    private ArrayList<OrderTime> data;

    public ArrayList<OrderTime> getData() {
        return data;
    }
}
