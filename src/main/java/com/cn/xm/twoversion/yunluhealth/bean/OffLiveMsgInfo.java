/*
 * Defines a record that the xUtils database layer maps to the table tb_off_live_msg_info. Each
 * @Column field is stored under the column it names, while the two @Transient fields, pl_id and
 * message, stay in memory only. The class also implements Serializable, so instances can travel as
 * Java serialized objects.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "tb_off_live_msg_info")
public class OffLiveMsgInfo extends EntityBase implements Serializable {
	
	/**
	 * The field createTime is stored in the column create_time, so queries against this table must
	 * use the column name.
	 */
	@Column(column = "create_time")
	long createTime;
	
	@Transient
	int pl_id;
	
	@Transient
	String message;
	
	@Column(column = "si_id")
	String si_id;
	
	@Column(column = "o_sn")
	String o_sn;
	
	@Column(column = "o_status")
	String o_status;
	
	@Column(column = "user_id")
	String userId;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getPl_id() {
		return pl_id;
	}

	public void setPl_id(int pl_id) {
		this.pl_id = pl_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSi_id() {
		return si_id;
	}

	public void setSi_id(String si_id) {
		this.si_id = si_id;
	}

	public String getO_sn() {
		return o_sn;
	}

	public void setO_sn(String o_sn) {
		this.o_sn = o_sn;
	}

	public String getO_status() {
		return o_status;
	}

	public void setO_status(String o_status) {
		this.o_status = o_status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "OffLiveMsgInfo{" +
				"createTime=" + createTime +
				", pl_id=" + pl_id +
				", message='" + message + '\'' +
				", si_id='" + si_id + '\'' +
				", o_sn='" + o_sn + '\'' +
				", o_status='" + o_status + '\'' +
				", userId='" + userId + '\'' +
				'}';
	}
}
