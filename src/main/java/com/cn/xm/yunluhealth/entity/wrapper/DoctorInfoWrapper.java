/*
 * Response carrying one Doctor object as data, plus the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.Doctor;

public class DoctorInfoWrapper extends EntityWrapper{
	
	private Doctor data;

	public Doctor getData() {
		return data;
	}

	public void setData(Doctor data) {
		this.data = data;
	}
	
}
