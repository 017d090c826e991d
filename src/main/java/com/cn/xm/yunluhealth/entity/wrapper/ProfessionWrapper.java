/*
 * Response holding a ListEntity of Profession items as data, beside the status and message from
 * EntityWrapper.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.ListEntity;
import com.cn.xm.yunluhealth.entity.Profession;

public class ProfessionWrapper extends EntityWrapper {
	private ListEntity<Profession> data;

	public ListEntity<Profession> getData() {
		return data;
	}

	public void setData(ListEntity<Profession> data) {
		this.data = data;
	}
}
