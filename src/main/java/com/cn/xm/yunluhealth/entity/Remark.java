/*
 * Holds a list of strings and an int flag through plain accessors; both start as null and 0.
 */
package com.cn.xm.yunluhealth.entity;

import java.util.List;

public class Remark {
	public List<String> getSeeTime() {
		return seeTime;
	}

	public void setSeeTime(List<String> seeTime) {
		this.seeTime = seeTime;
	}

	private List<String> seeTime;

	public int getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(int isAgree) {
		this.isAgree = isAgree;
	}

	private int isAgree;
}
