/*
 * Response holding a ListEntity of Price items as data, with the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ListEntity;
import com.cn.xm.yunluhealth.entity.Price;

public class PriceListWrapper extends EntityWrapper {
	private ListEntity<Price> data;

	public ListEntity<Price> getData() {
		return data;
	}

	public void setData(ListEntity<Price> data) {
		this.data = data;
	}
}
