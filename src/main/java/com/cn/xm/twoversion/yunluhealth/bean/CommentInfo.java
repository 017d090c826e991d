/*
 * Holds one record's values in package-private fields behind public getters and setters, with
 * nothing linking the fields to each other: each setter only stores its argument and each getter
 * returns it unchanged. Until set, the ints and the long are 0, the Strings are null and
 * showCommentCount is false. toString prints every field.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class CommentInfo {
	
	int c_id;
	
	String u_id;
	
	String u_role;
	
	int a_id;
	
	/**
	 * The field is spelled c_conent, and its accessors and the toString key use the same spelling,
	 * so a rename has to change all of them together.
	 */
	String c_conent;
	
	/**
	 * Declared as a long rather than an int, so values past the int limit of about 2.1 billion fit
	 * without overflow.
	 */
	long c_ctime;
	
	int c_pid;
	
	int c_audience;
	
	int c_mtype;
	
	int c_status;
	
	int c_voicetime;
	
	
	/**
	 * These three are declared here but printed last by toString, after showCommentCount, so the
	 * printed order does not match the declaration order.
	 */
	String h_name;
	String d_name;
	String p_name;
	
	String de_photo;
	
	String de_rname;
	
	String reply_dname;
	
	String reply_role;
	
	String reply_uid;
	
	String reply_uname;
	
	String ue_photo;
	
	String ue_rname;
	
	/**
	 * The only boolean in the class, so its getter follows the JavaBeans is-prefix and is named
	 * isShowCommentCount; tools that find properties by accessor name see a property called
	 * showCommentCount.
	 */
	boolean showCommentCount;

	public int getC_id() {
		return c_id;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_role() {
		return u_role;
	}

	public void setU_role(String u_role) {
		this.u_role = u_role;
	}

	public int getA_id() {
		return a_id;
	}

	public void setA_id(int a_id) {
		this.a_id = a_id;
	}

	public String getC_conent() {
		return c_conent;
	}

	public void setC_conent(String c_conent) {
		this.c_conent = c_conent;
	}

	public long getC_ctime() {
		return c_ctime;
	}

	public void setC_ctime(long c_ctime) {
		this.c_ctime = c_ctime;
	}

	public int getC_pid() {
		return c_pid;
	}

	public void setC_pid(int c_pid) {
		this.c_pid = c_pid;
	}

	public int getC_audience() {
		return c_audience;
	}

	public void setC_audience(int c_audience) {
		this.c_audience = c_audience;
	}

	public int getC_mtype() {
		return c_mtype;
	}

	public void setC_mtype(int c_mtype) {
		this.c_mtype = c_mtype;
	}

	public int getC_status() {
		return c_status;
	}

	public void setC_status(int c_status) {
		this.c_status = c_status;
	}

	public int getC_voicetime() {
		return c_voicetime;
	}

	public void setC_voicetime(int c_voicetime) {
		this.c_voicetime = c_voicetime;
	}

	public String getDe_photo() {
		return de_photo;
	}

	public void setDe_photo(String de_photo) {
		this.de_photo = de_photo;
	}

	public String getDe_rname() {
		return de_rname;
	}

	public void setDe_rname(String de_rname) {
		this.de_rname = de_rname;
	}

	public String getReply_dname() {
		return reply_dname;
	}

	public void setReply_dname(String reply_dname) {
		this.reply_dname = reply_dname;
	}

	public String getReply_role() {
		return reply_role;
	}

	public void setReply_role(String reply_role) {
		this.reply_role = reply_role;
	}

	public String getReply_uid() {
		return reply_uid;
	}

	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}

	public String getReply_uname() {
		return reply_uname;
	}

	public void setReply_uname(String reply_uname) {
		this.reply_uname = reply_uname;
	}

	public String getUe_photo() {
		return ue_photo;
	}

	public void setUe_photo(String ue_photo) {
		this.ue_photo = ue_photo;
	}

	public String getUe_rname() {
		return ue_rname;
	}

	public void setUe_rname(String ue_rname) {
		this.ue_rname = ue_rname;
	}

	public boolean isShowCommentCount() {
		return showCommentCount;
	}

	public void setShowCommentCount(boolean showCommentCount) {
		this.showCommentCount = showCommentCount;
	}

	public String getH_name() {
		return h_name;
	}

	public void setH_name(String h_name) {
		this.h_name = h_name;
	}

	public String getD_name() {
		return d_name;
	}

	public void setD_name(String d_name) {
		this.d_name = d_name;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, and numbers and the boolean are not. For
		// example, a fresh object starts with c_id=0, u_id='null', u_role='null'. Joining a null
		// String yields the text null, so an unset field prints exactly like a field that holds
		// the word null.
		return "CommentInfo{" +
				"c_id=" + c_id +
				", u_id='" + u_id + '\'' +
				", u_role='" + u_role + '\'' +
				", a_id=" + a_id +
				", c_conent='" + c_conent + '\'' +
				", c_ctime=" + c_ctime +
				", c_pid=" + c_pid +
				", c_audience=" + c_audience +
				", c_mtype=" + c_mtype +
				", c_status=" + c_status +
				", c_voicetime=" + c_voicetime +
				", de_photo='" + de_photo + '\'' +
				", de_rname='" + de_rname + '\'' +
				", reply_dname='" + reply_dname + '\'' +
				", reply_role='" + reply_role + '\'' +
				", reply_uid='" + reply_uid + '\'' +
				", reply_uname='" + reply_uname + '\'' +
				", ue_photo='" + ue_photo + '\'' +
				", ue_rname='" + ue_rname + '\'' +
				", showCommentCount=" + showCommentCount +
				", h_name='" + h_name + '\'' +
				", d_name='" + d_name + '\'' +
				", p_name='" + p_name + '\'' +
				'}';
	}
}
