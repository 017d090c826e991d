/*
 * Response holding a ListEntity of Examinate items as data, beside the status and message from
 * EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class ExaminateWrapper extends EntityWrapper {
	private ListEntity<Examinate> data;

	public ListEntity<Examinate> getData() {
		return data;
	}

	public void setData(ListEntity<Examinate> data) {
		this.data = data;
	}
}
