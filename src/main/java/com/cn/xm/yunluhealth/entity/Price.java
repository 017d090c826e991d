/*
 * Describes one priced option as a serializable bean: identifiers and names are strings, the price
 * is a float, and isSelected is a flag that callers toggle through setSelected. No method
 * validates or derives anything; each accessor touches exactly one field.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Price implements Serializable{

	private static final long serialVersionUID = -5410731043070836344L;
	private String dp_id;                // 配置id
	/**
	 * Primitive float, so an instance whose setDp_price was never called reports 0.0 as its price.
	 */
	private float dp_price;                  // 配置价格
	private String h_id;
	private String h_name;
	private String m_id;
	private String m_name;
	private String h_pid;
	private String h_cid;
	private String m_remark;
	/**
	 * Starts as false on construction. Its accessors follow the JavaBeans boolean pattern
	 * isSelected/setSelected, so bean introspection sees the property under the name selected.
	 */
	private boolean isSelected;

	public Price() {
	}

    public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public String getDp_id() {
		return dp_id;
	}

	public void setDp_id(String DpId) {
		this.dp_id = DpId;
	}

	public float getDp_price() {
		return dp_price;
	}

	public void setDp_price(float dp_price) {
		this.dp_price = dp_price;
	}

	public String getH_id() {
		return h_id;
	}

	public void setH_id(String h_id) {
		this.h_id = h_id;
	}

	public String getH_name() {
		return h_name;
	}

	public void setH_name(String h_name) {
		this.h_name = h_name;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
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

	public String getM_remark() {
		return m_remark;
	}

	public void setM_remark(String m_remark) {
		this.m_remark = m_remark;
	}


}
