/*
 * Response holding a ListEntity of ExaItem items as data, with the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ExaItem;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class ExaItemWrapper extends EntityWrapper {
	private ListEntity<ExaItem> data;

	public ListEntity<ExaItem> getData() {
		return data;
	}

	public void setData(ListEntity<ExaItem> data) {
		this.data = data;
	}
}
