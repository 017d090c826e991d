/*
 * Holds one follow record joined with the followed doctor's profile and the following user's
 * details, as a flat serializable bean. Every field is a String with a plain getter and setter, so
 * ids and counts stay as text and callers must parse them. Fields group by prefix: f_ for the
 * follow row; de_, together with h_, ks_, p_ and the name fields, for the doctor side; and ue_ for
 * the user. Nothing is validated or defaulted, so any field may be null when a source leaves it
 * out.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

public class Attention implements Serializable{

	/**
	 * Fixed so that serialized copies can still be read back after the class is edited; changing
	 * it makes older serialized Attention objects fail to deserialize.
	 */
	private static final long serialVersionUID = 6031754462479471882L;
	
	/**
	 * Identity of the follow row itself, separate from the user and doctor ids next to it.
	 */
	private String f_id;//'关注表id',
	private String u_id;//'用户表id',
	private String d_id;//'医生表id',
	private String f_ctime;//'创建时间',
	/**
	 * Kept as raw text; this class never compares it, so any meaning of its values lies with
	 * callers.
	 */
	private String f_isprvi;//'是否私密号 1:不匹',
	private String de_id;//'医生表id',
	private String de_rname;//'真实姓名',
	private String h_id;//'医院id',
	private String ks_id;//'科室id',
	private String p_id;//'职称id',
	private String de_des;//'简介',
	private String de_background;//'专长',
	private String de_job;//'官网链接',
	private String de_result;//'成果',
	private String de_gxsign;//'个性签名', add
	/**
	 * Counts such as this one and de_sxcount arrive as strings, and nothing here keeps them in
	 * step with any other record.
	 */
	private String de_fscount;//'粉丝数(冗) add
	private String de_sxcount;//' 提问数(冗)',
	private String de_sort;//'排序', add
	private String de_pid;//'省份id',
	private String de_cid;//'城市id ',
	private String de_photo;//'头像',
	private String de_tel;//'联系电话',
	/**
	 * The name fields sit next to their ids, and nothing in this class keeps the two consistent.
	 */
	private String h_name;//'医院名字',
	private String d_name;//'科室名字',
	private String p_name;//'职称名字',
	/**
	 * The ue_ fields describe the following user, in contrast to the doctor fields above.
	 */
	private String ue_rname; // 用户表tb_user_equipment真实姓名
	private String ue_photo; // 用户表头像
	private String ue_tel; // 用户表电话
	private String ue_sex;  // 用户表性别
	private String ue_nickname;//昵称
	
	/**
	 * The getters and setters below are plain field access, with no copying or checks.
	 */
	public String getF_id() {
		return f_id;
	}
	public void setF_id(String f_id) {
		this.f_id = f_id;
	}
	public String getU_id() {
		return u_id;
	}
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}
	public String getD_id() {
		return d_id;
	}
	public void setD_id(String d_id) {
		this.d_id = d_id;
	}
	public String getF_ctime() {
		return f_ctime;
	}
	public void setF_ctime(String f_ctime) {
		this.f_ctime = f_ctime;
	}
	public String getF_isprvi() {
		return f_isprvi;
	}
	public void setF_isprvi(String f_isprvi) {
		this.f_isprvi = f_isprvi;
	}
	public String getDe_id() {
		return de_id;
	}
	public void setDe_id(String de_id) {
		this.de_id = de_id;
	}
	public String getDe_rname() {
		return de_rname;
	}
	public void setDe_rname(String de_rname) {
		this.de_rname = de_rname;
	}
	public String getH_id() {
		return h_id;
	}
	public void setH_id(String h_id) {
		this.h_id = h_id;
	}
	public String getKs_id() {
		return ks_id;
	}
	public void setKs_id(String ks_id) {
		this.ks_id = ks_id;
	}
	public String getP_id() {
		return p_id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public String getDe_des() {
		return de_des;
	}
	public void setDe_des(String de_des) {
		this.de_des = de_des;
	}
	public String getDe_background() {
		return de_background;
	}
	public void setDe_background(String de_background) {
		this.de_background = de_background;
	}
	public String getDe_job() {
		return de_job;
	}
	public void setDe_job(String de_job) {
		this.de_job = de_job;
	}
	public String getDe_result() {
		return de_result;
	}
	public void setDe_result(String de_result) {
		this.de_result = de_result;
	}
	public String getDe_gxsign() {
		return de_gxsign;
	}
	public void setDe_gxsign(String de_gxsign) {
		this.de_gxsign = de_gxsign;
	}
	public String getDe_fscount() {
		return de_fscount;
	}
	public void setDe_fscount(String de_fscount) {
		this.de_fscount = de_fscount;
	}
	public String getDe_sxcount() {
		return de_sxcount;
	}
	public void setDe_sxcount(String de_sxcount) {
		this.de_sxcount = de_sxcount;
	}
	public String getDe_sort() {
		return de_sort;
	}
	public void setDe_sort(String de_sort) {
		this.de_sort = de_sort;
	}
	public String getDe_pid() {
		return de_pid;
	}
	public void setDe_pid(String de_pid) {
		this.de_pid = de_pid;
	}
	public String getDe_cid() {
		return de_cid;
	}
	public void setDe_cid(String de_cid) {
		this.de_cid = de_cid;
	}
	public String getDe_photo() {
		return de_photo;
	}
	public void setDe_photo(String de_photo) {
		this.de_photo = de_photo;
	}
	public String getDe_tel() {
		return de_tel;
	}
	public void setDe_tel(String de_tel) {
		this.de_tel = de_tel;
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
	public String getUe_rname() {
		return ue_rname;
	}
	public void setUe_rname(String ue_rname) {
		this.ue_rname = ue_rname;
	}
	public String getUe_photo() {
		return ue_photo;
	}
	public void setUe_photo(String ue_photo) {
		this.ue_photo = ue_photo;
	}
	public String getUe_tel() {
		return ue_tel;
	}
	public void setUe_tel(String ue_tel) {
		this.ue_tel = ue_tel;
	}
	public String getUe_sex() {
		return ue_sex;
	}
	public void setUe_sex(String ue_sex) {
		this.ue_sex = ue_sex;
	}
	public String getUe_nickname() {
		return ue_nickname;
	}
	public void setUe_nickname(String ue_nickname) {
		this.ue_nickname = ue_nickname;
	}
	
}
