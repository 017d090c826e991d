/*
 * Carries three String values, sc_key, sc_value and sc_type, each read and written only through a
 * plain getter and setter; all three are null until set.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class ConfigInfo {
	
	String sc_key;
	
	String sc_value;
	
	String sc_type;
	
	public String getSc_key() {
		return sc_key;
	}
	
	public void setSc_key(String sc_key) {
		this.sc_key = sc_key;
	}
	
	public String getSc_value() {
		return sc_value;
	}
	
	public void setSc_value(String sc_value) {
		this.sc_value = sc_value;
	}

	public String getSc_type() {
		return sc_type;
	}

	public void setSc_type(String sc_type) {
		this.sc_type = sc_type;
	}
}
