/*
 * Holds six pet fields as strings in a serializable bean, including an id, a name, a symptom id
 * and an onset time. Each accessor reads or writes a single field with no conversion. pet_ctime is
 * text, so any date handling happens outside this class. Every field is null until its setter is
 * called.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Pet implements Serializable{
	private static final long serialVersionUID = 3166808785134795358L;
	
	private String pet_id;                      // 宠物id  否
	private String pet_name;                              // 宠物名字  否
	private String pet_pid;                              // 症状id  否
	private String pet_ctime;                              // 发病时间  否
	private String pet_remark;
	private String pet_sex;

	public String getPet_id() {
		return pet_id;
	}
	public void setPet_id(String pet_id) {
		this.pet_id = pet_id;
	}
	public String getPet_name() {
		return pet_name;
	}
	public void setPet_name(String pet_name) {
		this.pet_name = pet_name;
	}
	public String getPet_pid() {
		return pet_pid;
	}
	public void setPet_pid(String pet_pid) {
		this.pet_pid = pet_pid;
	}
	public String getPet_ctime() {
		return pet_ctime;
	}
	public void setPet_ctime(String pet_ctime) {
		this.pet_ctime = pet_ctime;
	}
	public String getPet_remark() {
		return pet_remark;
	}
	public void setPet_remark(String pet_remark) {
		this.pet_remark = pet_remark;
	}

	public String getPet_sex() {
		return pet_sex;
	}

	public void setPet_sex(String pet_sex) {
		this.pet_sex = pet_sex;
	}
}
