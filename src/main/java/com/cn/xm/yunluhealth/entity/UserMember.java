/*
 * Holds one user's profile as String fields plus two lists, one of Symptom and one of Habit, read
 * and written only through plain getters and setters. Nothing is derived or checked: birthday,
 * weight, height and the other values are stored as the text they were given. Every field stays
 * null until its setter runs.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMember implements Serializable {

	/**
	 * Fixed at 1L, so serialized forms keep matching this class across compatible edits; changing
	 * it makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String ue_id;// 主键id
	private String u_id;// 用户id
	private String ue_addr;// 地址
	private String ue_nickname;// 昵称
	private String ue_sex;// 性别
	private String ue_rname;// 真实姓名
	private String ue_remark;// 描述
	/**
	 * Kept as text with no format check, so any date string is accepted, and so is null.
	 */
	private String ue_birthday;// 出生日期
	private String ue_photo;// 头像
	private String ue_level;// 学历
	private String ue_job;// 工作
	/**
	 * Weight and height are Strings, so their unit and number format are whatever the setter
	 * received, and calculations need parsing first.
	 */
	private String  ue_weight;
	private String ue_height;
	private String ue_homehistory;
	private String ue_sickhistory;
	private String ue_othersymptoms;
	private String ue_tel;// 电话号码
	private String ue_ismarry;// 是否婚姻
	/**
	 * Declared as ArrayList rather than List, so setS only accepts that concrete class.
	 * Serializing this object also needs Symptom to be Serializable whenever the list holds
	 * entries.
	 */
	private ArrayList<Symptom> s;
	/**
	 * The same rules as s apply: the concrete ArrayList type is required, and Habit must be
	 * Serializable for a filled list to serialize.
	 */
	private ArrayList<Habit> l;

	public String getUe_id() {
		return ue_id;
	}

	public void setUe_id(String ue_id) {
		this.ue_id = ue_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getUe_rname() {
		return ue_rname;
	}

	public void setUe_rname(String ue_rname) {
		this.ue_rname = ue_rname;
	}

	public String getUe_addr() {
		return ue_addr;
	}

	public void setUe_addr(String ue_addr) {
		this.ue_addr = ue_addr;
	}

	public String getUe_nickname() {
		return ue_nickname;
	}

	public void setUe_nickname(String ue_nickname) {
		this.ue_nickname = ue_nickname;
	}

	public String getUe_sex() {
		return ue_sex;
	}

	public void setUe_sex(String ue_sex) {
		this.ue_sex = ue_sex;
	}

	public String getUe_remark() {
		return ue_remark;
	}

	public void setUe_remark(String ue_remark) {
		this.ue_remark = ue_remark;
	}

	public String getUe_photo() {
		return ue_photo;
	}

	public void setUe_photo(String ue_photo) {
		this.ue_photo = ue_photo;
	}

	public String getUe_level() {
		return ue_level;
	}

	public void setUe_level(String ue_level) {
		this.ue_level = ue_level;
	}

	public String getUe_job() {
		return ue_job;
	}

	public void setUe_job(String ue_job) {
		this.ue_job = ue_job;
	}

	 

	public String getUe_weight() {
		return ue_weight;
	}

	public void setUe_weight(String ue_weight) {
		this.ue_weight = ue_weight;
	}

	public String getUe_height() {
		return ue_height;
	}

	public void setUe_height(String ue_height) {
		this.ue_height = ue_height;
	}

	public String getUe_homehistory() {
		return ue_homehistory;
	}

	public void setUe_homehistory(String ue_homehistory) {
		this.ue_homehistory = ue_homehistory;
	}

	public String getUe_sickhistory() {
		return ue_sickhistory;
	}

	public void setUe_sickhistory(String ue_sickhistory) {
		this.ue_sickhistory = ue_sickhistory;
	}

	public String getUe_othersymptoms() {
		return ue_othersymptoms;
	}

	public void setUe_othersymptoms(String ue_othersymptoms) {
		this.ue_othersymptoms = ue_othersymptoms;
	}

	public String getUe_tel() {
		return ue_tel;
	}

	public void setUe_tel(String ue_tel) {
		this.ue_tel = ue_tel;
	}

	public String getUe_ismarry() {
		return ue_ismarry;
	}

	public void setUe_ismarry(String ue_ismarry) {
		this.ue_ismarry = ue_ismarry;
	}

	public String getUe_birthday() {
		return ue_birthday;
	}

	public void setUe_birthday(String ue_birthday) {
		this.ue_birthday = ue_birthday;
	}

	/**
	 * Returns the stored list itself, so callers that add or remove items change this profile
	 * directly; it is null until setS runs.
	 */
	public ArrayList<Symptom> getS() {
		return s;
	}

	public void setS(ArrayList<Symptom> s) {
		this.s = s;
	}

	public ArrayList<Habit> getL() {
		return l;
	}

	public void setL(ArrayList<Habit> l) {
		this.l = l;
	}

}
