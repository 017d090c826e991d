/*
 * One service setting of a doctor: the price, status and remark for the service item that si_id
 * refers to, all kept as strings.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * 医生服务设置实体类
 *
 */
public class DoctorService implements Serializable{

	private static final long serialVersionUID = 7116455352906700053L;
	private String dsp_id;// id',
	private String dsp_ordermoney;// '订单价格',
	/**
	 * Status and price are raw strings; no code here maps the status values or parses the price,
	 * so callers do both.
	 */
	private String dsp_status;// '服务状态 1:开启 2：免费 其他：关闭',
	private String dsp_remark;// '说明',
	/**
	 * Links this setting to a service item by id only; no item object is held.
	 */
	private String si_id;// '服务项目id',


	public String getDsp_id() {
		return dsp_id;
	}
	public void setDsp_id(String dsp_id) {
		this.dsp_id = dsp_id;
	}
	public String getDsp_ordermoney() {
		return dsp_ordermoney;
	}
	public void setDsp_ordermoney(String dsp_ordermoney) {
		this.dsp_ordermoney = dsp_ordermoney;
	}
	public String getDsp_status() {
		return dsp_status;
	}
	public void setDsp_status(String dsp_status) {
		this.dsp_status = dsp_status;
	}
	public String getDsp_remark() {
		return dsp_remark;
	}
	public void setDsp_remark(String dsp_remark) {
		this.dsp_remark = dsp_remark;
	}
	public String getSi_id() {
		return si_id;
	}
	public void setSi_id(String si_id) {
		this.si_id = si_id;
	}



}
