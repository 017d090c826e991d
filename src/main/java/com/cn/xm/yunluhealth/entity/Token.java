/*
 * Holds an access token string, its expiry as a String and a LoginMessage, all set and read
 * through plain accessors with no checks.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Token implements Serializable {

	/**
	 * Keeping this value constant lets serialized Tokens be read back after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = -7473060510156221364L;
	private String ll_expired_time;
	private String ll_access_token;
	/**
	 * Serializing a Token whose message is not null also needs LoginMessage to be Serializable.
	 */
	private LoginMessage message;
	public LoginMessage getMessage() {
		return message;
	}

	public void setMessage(LoginMessage message) {
		this.message = message;
	}

	public String getLl_access_token() {
		return ll_access_token;
	}

	public void setLl_access_token(String ll_access_token) {
		this.ll_access_token = ll_access_token;
	}

	public String getLl_expired_time() {
		return ll_expired_time;
	}

	public void setLl_expired_time(String ll_expired_time) {
		this.ll_expired_time = ll_expired_time;
	}

	
	
	 
}
