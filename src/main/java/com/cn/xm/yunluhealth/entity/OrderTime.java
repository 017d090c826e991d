/*
 * Stores a time slot's ids and its start and end times as strings, and converts only the start
 * time when it is read.
 */
package com.cn.xm.yunluhealth.entity;

import android.text.TextUtils;

import com.cn.xm.yunluhealth.util.DateTimeUtil;

import java.io.Serializable;
import java.util.Date;

public class OrderTime implements Serializable{
	private static final long serialVersionUID = 4808199530678670074L;
	private String a_id;//	是	string	医生时间id
	private String d_id;//	是	string	医生id
	private String a_btime;//	是	string	开始时间
	private String a_etime;//	是	string	结束时间
	public String getA_id() {
		return a_id;
	}
	public void setA_id(String a_id) {
		this.a_id = a_id;
	}
	public String getD_id() {
		return d_id;
	}
	public void setD_id(String d_id) {
		this.d_id = d_id;
	}
	/**
	 * A non-empty value is parsed as whole seconds and multiplied by 1000 to get the milliseconds
	 * that Date expects; for example, "1500" becomes a Date 1500000 ms after the epoch. That Date
	 * is then formatted by DateTimeUtil. A null or empty value is returned unchanged, and
	 * non-numeric text throws NumberFormatException.
	 */
	public String getA_btime() {
		if(!TextUtils.isEmpty(a_btime)){
			return DateTimeUtil.getDateTimeStr(new Date(Long.valueOf(a_btime)*1000));
		}
		return a_btime;
	}
	public void setA_btime(String a_btime) {
		this.a_btime = a_btime;
	}
	/**
	 * Returns the raw stored text, so unlike the start time, the end time is not formatted.
	 */
	public String getA_etime() {
		return a_etime;
	}
	public void setA_etime(String a_etime) {
		this.a_etime = a_etime;
	}
}
