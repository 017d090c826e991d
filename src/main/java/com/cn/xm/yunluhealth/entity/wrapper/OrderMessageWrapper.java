/*
 * Response carrying one OrderMessage object as data, plus the status and message from
 * EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.OrderMessage;

public class OrderMessageWrapper extends EntityWrapper {
	private OrderMessage data;

	public OrderMessage getData() {
		return data;
	}

	public void setData(OrderMessage data) {
		this.data = data;
	}
}
