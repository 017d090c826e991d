/*
 * Holds a ListEntity of Keshi items in a field named list, so its accessors are getList and
 * setList.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Keshi;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class KeshiWrapper1 extends EntityWrapper {
	private ListEntity<Keshi> list;

	public ListEntity<Keshi> getList() {
		return list;
	}

	public void setList(ListEntity<Keshi> list) {
		this.list = list;
	}
}
