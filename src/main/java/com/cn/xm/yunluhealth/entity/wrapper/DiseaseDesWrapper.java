/*
 * Response carrying one DiseaseDes object as data, plus the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.DiseaseDes;

public class DiseaseDesWrapper extends EntityWrapper {
	private DiseaseDes data;

	public DiseaseDes getData() {
		return data;
	}

	public void setData(DiseaseDes data) {
		this.data = data;
	}
}
