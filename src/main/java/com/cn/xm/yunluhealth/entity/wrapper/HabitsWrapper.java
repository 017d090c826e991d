/*
 * Response holding a ListEntity of Habit items as data, with the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Habit;
import com.cn.xm.yunluhealth.entity.ListEntity;

public class HabitsWrapper extends EntityWrapper {
	private ListEntity<Habit> data;

	public ListEntity<Habit> getData() {
		return data;
	}

	public void setData(ListEntity<Habit> data) {
		this.data = data;
	}
}
