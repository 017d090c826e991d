/*
 * One item in a pickable list, holding an id, a name, a remark, a large-item flag and two further
 * ids, together with a selection flag.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class ExaItem implements Serializable{

	private static final long serialVersionUID = 3123645275070304396L;

	private String m_id;// 'id',
	private String m_name;// '名字',
	/**
	 * A boolean field starts as false, so new items are unselected. The flag is not transient, so
	 * it is serialized along with the data fields.
	 */
	private boolean isSelected;
	private String m_remark;//备注
	private String pet_id;
	/**
	 * Holds 0 or 1 as text, so compare it as a string rather than as a number.
	 */
	private String m_islargescale;  //是否是大项 0否1是
	/**
	 * Stored next to pet_id with no link between them; the class never reads either.
	 */
	private String per_id;

	public String getPer_id() {
		return per_id;
	}

	public void setPer_id(String per_id) {
		this.per_id = per_id;
	}

	public String getM_islargescale() {
		return m_islargescale;
	}

	public void setM_islargescale(String m_islargescale) {
		this.m_islargescale = m_islargescale;
	}



	public String getPet_id() {
		return pet_id;
	}

	public void setPet_id(String pet_id) {
		this.pet_id = pet_id;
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

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public String getM_remark() {
		return m_remark;
	}

	public void setM_remark(String m_remark) {
		this.m_remark = m_remark;
	}
}
