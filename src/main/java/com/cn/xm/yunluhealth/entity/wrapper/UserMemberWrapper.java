/*
 * Response carrying one UserMember object as data, plus the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.UserMember;

public class UserMemberWrapper extends EntityWrapper {
	private UserMember data;

	public UserMember getData() {
		return data;
	}

	public void setData(UserMember data) {
		this.data = data;
	}
}
