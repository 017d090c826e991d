/*
 * Stores one service record as five String values with matching getters and setters and no logic.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any change
 * to the fields alters it.
 */
public class Service implements Serializable {

	private String si_id;
	private String si_name;
	private String si_explain;
	private String si_content;
	/**
	 * Kept as a String, so the value is stored exactly as given and any numeric use needs parsing
	 * by the caller.
	 */
	private String si_platform_price;
	public String getSi_id() {
		return si_id;
	}
	public void setSi_id(String si_id) {
		this.si_id = si_id;
	}
	public String getSi_name() {
		return si_name;
	}
	public void setSi_name(String si_name) {
		this.si_name = si_name;
	}
	public String getSi_explain() {
		return si_explain;
	}
	public void setSi_explain(String si_explain) {
		this.si_explain = si_explain;
	}
	public String getSi_content() {
		return si_content;
	}
	public void setSi_content(String si_content) {
		this.si_content = si_content;
	}
	public String getSi_platform_price() {
		return si_platform_price;
	}
	public void setSi_platform_price(String si_platform_price) {
		this.si_platform_price = si_platform_price;
	}
		 
}
