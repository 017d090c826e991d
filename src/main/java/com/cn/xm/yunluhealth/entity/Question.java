/*
 * Holds one consultation record as a flat bean that ORMLite maps to a table. Each @DatabaseField
 * field is a column, and s_id is the id column. The unannotated fields o and p are kept in memory
 * only: ORMLite neither writes nor reads them, so whoever loads a row must fill them separately.
 * Apart from getS_sex, which turns the stored sex code into a display label, every method reads or
 * writes one field. No method depends on another or on the order of calls.
 */
package com.cn.xm.yunluhealth.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization keeps accepting older streams after fields change; fields
	 * that are absent from a stream come back as their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored and returned as a raw String; nothing here parses it.
	 */
	@DatabaseField
	private String s_old;

	public String getS_old() {
		return s_old;
	}

	public void setS_old(String s_old) {
		this.s_old = s_old;
	}

	/**
	 * Returns a label, not the stored code: "1" gives "男", "2" gives "女", and anything else gives
	 * "" (null, "0" or an already converted label). The constant sits on the left of equals, so a
	 * null s_sex does not throw. Because the setter stores the raw code, passing this result back
	 * into setS_sex would store "男", and the next read would return "".
	 */
	public String getS_sex() {
		String sex = "";
		if ("1".equals(s_sex)) {
			sex = "男";
		} else if ("2".equals(s_sex)) {
			sex = "女";
		}
		return sex;
	}

	public void setS_sex(String s_sex) {
		this.s_sex = s_sex;
	}

	/**
	 * Keeps the raw code as set or loaded; getS_sex converts it only on read.
	 */
	@DatabaseField
	private String s_sex;// 性别

	public long getS_etime() {
		return s_etime;
	}

	public void setS_etime(long s_etime) {
		this.s_etime = s_etime;
	}

	/**
	 * A primitive long, so a record that was never given a value holds 0 rather than null.
	 */
	@DatabaseField
	private long s_etime;// 到期时间

	/**
	 * Starts true, so a Question built in code counts as read until setRead(false) is called.
	 */
	@DatabaseField
	private boolean isRead = true;// 是否已读

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Reads the same field as isRead(), so both accessor names always agree.
	 */
	public boolean getRead() {
		return isRead;
	}

	/**
	 * 医生增值服务相关属性
	 */
	@DatabaseField
	private String o_json;// 订单增值服务数据json格式
	/**
	 * Not annotated, so it is not persisted. Nothing in this class builds it from o_json, so the
	 * two are set independently and can differ.
	 */
	private Order o;// 订单增值服务

	public String getO_json() {
		return o_json;
	}

	public void setO_json(String o_json) {
		this.o_json = o_json;
	}

	/**
	 * Returns null until setO is called, including on any instance that was just loaded from the
	 * table.
	 */
	public Order getO() {
		return o;
	}

	public void setO(Order o) {
		this.o = o;
	}

	@DatabaseField
	private String p_id_str;
	/**
	 * Held as a String, so callers must parse it before doing any counting.
	 */
	@DatabaseField
	private String s_usertalkcount;

	public String getP_id_str() {
		return p_id_str;
	}

	public void setP_id_str(String p_id_str) {
		this.p_id_str = p_id_str;
	}

	public String getS_usertalkcount() {
		return s_usertalkcount;
	}

	public void setS_usertalkcount(String s_usertalkcount) {
		this.s_usertalkcount = s_usertalkcount;
	}

	/**
	 * 问题ID
	 */
	@DatabaseField(id = true)
	private String s_id;


	/**
	 * s_id is the ORMLite id column, the value ORMLite uses to identify this row in the table.
	 */
	public String getS_id() {
		return s_id;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	/**
	 * 最后消息ID
	 */
	@DatabaseField
	private String s_lastmessageid;

	public String getS_lastmessageid() {
		return s_lastmessageid;
	}

	public void setS_lastmessageid(String s_lastmessageid) {
		this.s_lastmessageid = s_lastmessageid;
	}

	/**
	 * 
	 * 最后消息内容
	 */
	@DatabaseField
	private String s_lastmessage;

	public String getS_lastmessage() {
		return s_lastmessage;
	}

	public void setS_lastmessage(String s_lastmessage) {
		this.s_lastmessage = s_lastmessage;
	}

	/**
	 * 
	 * 最后消息对话类型
	 */
	@DatabaseField
	private String s_lasttalktype;

	public String getS_lasttalktype() {
		return s_lasttalktype;
	}

	public void setS_lasttalktype(String s_lasttalktype) {
		this.s_lasttalktype = s_lasttalktype;
	}

	/**
	 * 
	 * 最后消息类型
	 */
	@DatabaseField
	private String s_lastmessagetype;

	public String getS_lastmessagetype() {
		return s_lastmessagetype;
	}

	public void setS_lastmessagetype(String s_lastmessagetype) {
		this.s_lastmessagetype = s_lastmessagetype;
	}

	/**
	 * 
	 * 最后消息时间
	 */
	@DatabaseField
	private String s_lastcreatetime;

	/**
	 * A String, unlike s_ctime and s_etime, which are longs. Compare these times only after
	 * converting them to one type.
	 */
	public String getS_lastcreatetime() {
		return s_lastcreatetime;
	}

	public void setS_lastcreatetime(String s_lastcreatetime) {
		this.s_lastcreatetime = s_lastcreatetime;
	}

	/**
	 * 
	 * 是否被医生回复:0未回复，1已回复
	 */
	@DatabaseField
	private String s_doctorreply;

	/**
	 * Returns the stored "0"/"1" string unchanged. Unlike getS_sex, this getter does no mapping.
	 */
	public String getS_doctorreply() {
		return s_doctorreply;
	}

	public void setS_doctorreply(String s_doctorreply) {
		this.s_doctorreply = s_doctorreply;
	}

	/**
	 * 用户信息
	 */
	@DatabaseField
	private String ue_id;// 扩展表id 如有

	public String getUe_id() {
		return ue_id;
	}

	public void setUe_id(String ue_id) {
		this.ue_id = ue_id;
	}

	/**
	 * 用户真实姓名
	 */
	@DatabaseField
	private String ue_rname;// 名称：注册名

	public String getUe_rname() {
		return ue_rname;
	}

	public void setUe_rname(String ue_rname) {
		this.ue_rname = ue_rname;
	}

	/**
	 * 用户地址
	 */
	@DatabaseField
	private String ue_addr;

	public String getUe_addr() {
		return ue_addr;
	}

	public void setUe_addr(String ue_addr) {
		this.ue_addr = ue_addr;
	}

	/**
	 * 用户照片
	 */
	@DatabaseField
	private String ue_photo;// 图片

	public String getUe_photo() {
		return ue_photo;
	}

	public void setUe_photo(String ue_photo) {
		this.ue_photo = ue_photo;
	}

	/**
	 * 医生id(订单相关)
	 */
	@DatabaseField
	private String de_id;// 扩展表id 如有

	public String getDe_id() {
		return de_id;
	}

	public void setDe_id(String de_id) {
		this.de_id = de_id;
	}

	/**
	 * 医生真实姓名
	 */
	@DatabaseField
	private String de_rname;// 名称：注册名

	public String getDe_rname() {
		return de_rname;
	}

	public void setDe_rname(String de_rname) {
		this.de_rname = de_rname;
	}

	/**
	 * 医生地址
	 */
	@DatabaseField
	private String de_addr;

	public String getDe_addr() {
		return de_addr;
	}

	public void setDe_addr(String de_addr) {
		this.de_addr = de_addr;
	}

	/**
	 * 医生照片
	 */
	@DatabaseField
	private String de_photo;// 图片

	/**
	 * 医生相关信息
	 */
	@DatabaseField
	private String d_name;// 名称：注册名

	public String getD_name() {
		return d_name;
	}

	public void setD_name(String d_name) {
		this.d_name = d_name;
	}

	public String getDe_photo() {
		return de_photo;
	}

	public void setDe_photo(String de_photo) {
		this.de_photo = de_photo;
	}

	/**
	 * s_uid and s_did are separate columns from ue_id, de_id and d_id. Nothing in this class links
	 * or checks them against each other.
	 */
	@DatabaseField
	private String s_uid; // 用户ID
	@DatabaseField
	private String s_did; // 医生ID
	@DatabaseField
	private String s_mainsick;// 主诉
	@DatabaseField
	private String s_clinicsick;
	@DatabaseField
	private String s_sickdated;// 发病日期
	@DatabaseField
	private String s_sickhistory;// 病史
	@DatabaseField
	private String s_remark;// 备注
	@DatabaseField
	private String s_status;// 状态
	@DatabaseField
	private String s_type;// 咨询问诊类型
	@DatabaseField
	private String s_from;// 来源
	/**
	 * Like s_etime, this is 0 when unset.
	 */
	@DatabaseField
	private long s_ctime; // 创建时间
	@DatabaseField
	private String d_id;
	/**
	 * Only stored and returned here. Nothing ties it to the Order held in o.
	 */
	@DatabaseField
	private String o_sn;

	public String getS_uid() {
		return s_uid;
	}

	public void setS_uid(String s_uid) {
		this.s_uid = s_uid;
	}

	public String getS_did() {
		return s_did;
	}

	public void setS_did(String s_did) {
		this.s_did = s_did;
	}

	public String getS_mainsick() {
		return s_mainsick;
	}

	public void setS_mainsick(String s_mainsick) {
		this.s_mainsick = s_mainsick;
	}

	public String getS_clinicsick() {
		return s_clinicsick;
	}

	public void setS_clinicsick(String s_clinicsick) {
		this.s_clinicsick = s_clinicsick;
	}

	public String getS_sickdated() {
		return s_sickdated;
	}

	public void setS_sickdated(String s_sickdated) {
		this.s_sickdated = s_sickdated;
	}

	public String getS_sickhistory() {
		return s_sickhistory;
	}

	public void setS_sickhistory(String s_sickhistory) {
		this.s_sickhistory = s_sickhistory;
	}

	public String getS_remark() {
		return s_remark;
	}

	public void setS_remark(String s_remark) {
		this.s_remark = s_remark;
	}

	public String getS_status() {
		return s_status;
	}

	public void setS_status(String s_status) {
		this.s_status = s_status;
	}

	public String getS_type() {
		return s_type;
	}

	public void setS_type(String s_type) {
		this.s_type = s_type;
	}

	public String getS_from() {
		return s_from;
	}

	public void setS_from(String s_from) {
		this.s_from = s_from;
	}

	public long getS_ctime() {
		return s_ctime;
	}

	public void setS_ctime(long s_ctime) {
		this.s_ctime = s_ctime;
	}

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getO_sn() {
		return o_sn;
	}

	public void setO_sn(String o_sn) {
		this.o_sn = o_sn;
	}

	/**
	 * 图片
	 */
	private List<PicEntity> p;

	/**
	 * p is not annotated, so this list is not persisted and stays null until setP is called. The
	 * getter returns the field itself.
	 */
	public List<PicEntity> getP() {
		return p;
	}

	public void setP(List<PicEntity> p) {
		this.p = p;
	}

}
