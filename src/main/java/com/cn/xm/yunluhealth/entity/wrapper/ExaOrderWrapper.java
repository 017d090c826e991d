/*
 * Response holding a ListEntity of ExaOrder items as data, beside the status and message from
 * EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class ExaOrderWrapper extends EntityWrapper {
	private ListEntity<ExaOrder> data;

	public ListEntity<ExaOrder> getData() {
		return data;
	}

	public void setData(ListEntity<ExaOrder> data) {
		this.data = data;
	}
}
