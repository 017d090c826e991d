/*
 * Holds two boxed Boolean flags, user and doctor, so each can be null as well as true or false;
 * unboxing a null one into a boolean throws NullPointerException.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class ConfigJsonInfo {
	
	Boolean user;
	
	Boolean doctor;
	
	public Boolean getUser() {
		return user;
	}
	
	public void setUser(Boolean user) {
		this.user = user;
	}
	
	public Boolean getDoctor() {
		return doctor;
	}
	
	public void setDoctor(Boolean doctor) {
		this.doctor = doctor;
	}

	@Override
	public String toString() {
		return "ConfigJsonInfo{" +
				"user=" + user +
				", doctor=" + doctor +
				'}';
	}
}
