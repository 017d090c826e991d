/*
 * Stores eleven String values plus two booleans, isPersonData and isSelected, each behind a plain
 * getter and setter, and prints itself through toString. The Strings start as null and both
 * booleans start as false. The boolean accessors use the is-prefix form, so bean tools see
 * properties named personData and selected.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class MedicalQuoteDetailedInfo {
	
	String dp_id;
	
	/**
	 * dp_price is a String, so comparing or adding prices needs parsing first. Ordered as text,
	 * "10" sorts before "9".
	 */
	String dp_price;
	
	String m_id;
	
	String h_id;
	
	String m_name;
	
	String m_remark;
	
	String m_code;
	
	String m_prior;
	
	String h_name;
	
	String h_pid;
	
	String h_cid;

	/**
	 * Package-private, unlike the private isSelected, so classes in this package can read or write
	 * it directly and bypass the setter.
	 */
	boolean isPersonData;

	private boolean isSelected;

	public String getDp_id() {
		return dp_id;
	}

	public void setDp_id(String dp_id) {
		this.dp_id = dp_id;
	}

	public String getDp_price() {
		return dp_price;
	}

	public void setDp_price(String dp_price) {
		this.dp_price = dp_price;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getH_id() {
		return h_id;
	}

	public void setH_id(String h_id) {
		this.h_id = h_id;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public String getM_remark() {
		return m_remark;
	}

	public void setM_remark(String m_remark) {
		this.m_remark = m_remark;
	}

	public String getM_code() {
		return m_code;
	}

	public void setM_code(String m_code) {
		this.m_code = m_code;
	}

	public String getM_prior() {
		return m_prior;
	}

	public void setM_prior(String m_prior) {
		this.m_prior = m_prior;
	}

	public String getH_name() {
		return h_name;
	}

	public void setH_name(String h_name) {
		this.h_name = h_name;
	}

	public String getH_pid() {
		return h_pid;
	}

	public void setH_pid(String h_pid) {
		this.h_pid = h_pid;
	}

	public String getH_cid() {
		return h_cid;
	}

	public void setH_cid(String h_cid) {
		this.h_cid = h_cid;
	}

	public boolean isPersonData() {
		return isPersonData;
	}

	/**
	 * The parameter is named differently from the field, so the assignment needs no this
	 * qualifier.
	 */
	public void setPersonData(boolean personData) {
		isPersonData = personData;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	@Override
	public String toString() {
		// isSelected is left out of this output. isPersonData is quoted like the Strings, for
		// example isPersonData='false'.
		return "MedicalQuoteDetailedInfo{" +
				"dp_id='" + dp_id + '\'' +
				", dp_price='" + dp_price + '\'' +
				", m_id='" + m_id + '\'' +
				", h_id='" + h_id + '\'' +
				", m_name='" + m_name + '\'' +
				", m_remark='" + m_remark + '\'' +
				", m_code='" + m_code + '\'' +
				", m_prior='" + m_prior + '\'' +
				", h_name='" + h_name + '\'' +
				", h_pid='" + h_pid + '\'' +
				", h_cid='" + h_cid + '\'' +
				", isPersonData='" + isPersonData + '\'' +
				'}';
	}
}
