/*
 * Serializable holder for a single id string, exposed through the getSickdesId and setSickdesId
 * accessors.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class DiseaseDes implements Serializable{
	private static final long serialVersionUID = 1002560900459452217L;
	private String sickdes_id;

	public String getSickdesId() {
		return sickdes_id;
	}
	public void setSickdesId(String sickdesId) {
		sickdes_id = sickdesId;
	}
	
	
	
	
}
