/*
 * Response carrying one ExaOrder object as data, plus the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ExaOrder;

public class ExaOrderDetailsWrapper extends EntityWrapper {
	private ExaOrder data;

	public ExaOrder getData() {
		return data;
	}

	public void setData(ExaOrder data) {
		this.data = data;
	}
}
