/*
 * A selectable list entry that pairs an id with display text and a flag for whether it is chosen.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Bingzhong implements Serializable{

	private static final long serialVersionUID = 3324515064915053865L;

	private String d_id;
	private String content;
	private boolean isSelected;
	
	/**
	 * Labels the output Keshi and prints content as d_name, so log lines do not match this class's
	 * names.
	 */
	@Override
	public String toString() {
		return "Keshi{" +
				"d_id='" + d_id + '\'' +
				", d_name='" + content + '\'' +
				", isSelected=" + isSelected +
				'}';
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String  getD_id() {
		return d_id;
	}
	public String getContent() {
		return content;
	}
	public boolean isSelected() {
		return isSelected;
	}


}
