/*
 * Response holding a MapEntity of Price values as data, with the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.MapEntity;
import com.cn.xm.yunluhealth.entity.Price;

public class PriceMapWrapper extends EntityWrapper{
	private MapEntity<Price> data;

	public MapEntity<Price> getData() {
		return data;
	}

	public void setData(MapEntity<Price> data) {
		this.data = data;
	}
}
