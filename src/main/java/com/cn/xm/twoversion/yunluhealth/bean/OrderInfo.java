/*
 * Holds one order record as a mutable bean with string ids, amounts and flags, two long times,
 * lists of OrdinaryOrder, ExaOrder, OrderOt and OrderFos objects, one Doctor and an int
 * doctorImageResource. Each field is read and written only through its matching getter and setter,
 * with no checks or conversions. Until a setter runs, object fields read as null and the long and
 * int fields read as 0. toString joins the fields into one line of text.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.OrderFos;
import com.cn.xm.yunluhealth.entity.OrderOt;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;

import java.util.List;

/**
 * 类注释：普通订单续方单内容
 */
public class OrderInfo {
	private String o_id;// 普通订单编号
	private String o_sn;// 订单编号
	private String mt_id;// 类型
	private String o_did;// (医生ID―对应医生注册表)
	private String o_uid;// (病人ID----对应病人注册表)
	private String si_id;// 1:咨询内容--取值log_sign_info【是否通知用药和是否通知复查之间存在关联】
	private String o_class;// 是否通知用药
	/**
	 * Both amounts are strings, so a caller must parse o_tmoney and o_pmoney before comparing or
	 * summing them. A null or non-numeric value fails at that parse, not here.
	 */
	private String o_tmoney;// 续方单费用
	private String o_pmoney;// 续方单实际支付费用
	private String detailed;// 续方单编号（是续费血压订单的业务编号）
	private String s_id;// 商品ID或服务ID
	private String o_ajobno;// 审核结果单
	private String o_status;// 订单状态
	private String o_isapply;// 是否申请退款
	private String o_odid;// 医生处方id
	private String o_isbreach;// 是否有异议
	/**
	 * o_ctime and o_ptime are primitive longs, so an unset time reads as 0 rather than null. The
	 * unit is whatever the caller of the setter supplies.
	 */
	private long o_ctime;// 订单创建时间
	private long o_ptime;// 订单支付时间
	/**
	 * Each list field keeps the exact reference its setter receives and makes no copy, so later
	 * edits to that list by its owner show through the getter. An unset list is null, not empty.
	 */
	private List<OrdinaryOrder> od;// 医生续方详情
	private List<ExaOrder> pd;// 审核结果
	private List<OrderOt> ot;// 订单审核
	private Doctor de;//医生信息
	/**
	 * doctorImageResource defaults to 0, and a caller cannot tell that default apart from an
	 * explicit 0.
	 */
	private int doctorImageResource;
	private List<OrderFos> fos;

	public String getO_id() {
		return o_id;
	}
	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public String getO_sn() {
		return o_sn;
	}
	public void setO_sn(String o_sn) {
		this.o_sn = o_sn;
	}

	public String getMt_id() {
		return mt_id;
	}
	public void setMt_id(String mt_id) {
		this.mt_id = mt_id;
	}

	public String getO_did() {
		return o_did;
	}
	public void setO_did(String o_did) {
		this.o_did = o_did;
	}
	public String getO_uid() {
		return o_uid;
	}
	public void setO_uid(String o_uid) {
		this.o_uid = o_uid;
	}
	public String getSi_id() {
		return si_id;
	}

	public void setSi_id(String si_id) {
		this.si_id = si_id;
	}

	public String getO_class() {
		return o_class;
	}
	public void setO_class(String o_class) {
		this.o_class = o_class;
	}
	public String getO_tmoney() {
		return o_tmoney;
	}
	public void setO_tmoney(String o_tmoney) {
		this.o_tmoney = o_tmoney;
	}
	public String getO_pmoney() {
		return o_pmoney;
	}
	public void setO_pmoney(String o_pmoney) {
		this.o_pmoney = o_pmoney;
	}
	public String getDetailed() {
		return detailed;
	}
	public void setDetailed(String detailed) {
		this.detailed = detailed;
	}
	public String getS_id() {
		return s_id;
	}
	public void setS_id(String s_id) {
		this.s_id = s_id;
	}
	public String getO_ajobno() {
		return o_ajobno;
	}
	public void setO_ajobno(String o_ajobno) {
		this.o_ajobno = o_ajobno;
	}
	public String getO_status() {
		return o_status;
	}
	public void setO_status(String o_status) {
		this.o_status = o_status;
	}
	public String getO_isapply() {
		return o_isapply;
	}
	public void setO_isapply(String o_isapply) {
		this.o_isapply = o_isapply;
	}
	public String getO_odid() {
		return o_odid;
	}
	public void setO_odid(String o_odid) {
		this.o_odid = o_odid;
	}
	public String getO_isbreach() {
		return o_isbreach;
	}
	public void setO_isbreach(String o_isbreach) {
		this.o_isbreach = o_isbreach;
	}
	public long getO_ctime() {
		return o_ctime;
	}
	public void setO_ctime(long o_ctime) {
		this.o_ctime = o_ctime;
	}
	public long getO_ptime() {
		return o_ptime;
	}
	public void setO_ptime(long o_ptime) {
		this.o_ptime = o_ptime;
	}
	public List<OrdinaryOrder> getOd() {
		return od;
	}
	public void setOd(List<OrdinaryOrder> od) {
		this.od = od;
	}
	public List<ExaOrder> getPd() {
		return pd;
	}
	public void setPd(List<ExaOrder> pd) {
		this.pd = pd;
	}
	public List<OrderOt> getOt() {
		return ot;
	}
	public void setOt(List<OrderOt> ot) {
		this.ot = ot;
	}

	public Doctor getDe() {
		return de;
	}

	public void setDe(Doctor de) {
		this.de = de;
	}
	public int getDoctorImageResource() {
		return doctorImageResource;
	}
	public void setDoctorImageResource(int doctorImageResource){
		this.doctorImageResource = doctorImageResource;
	}

	public List<OrderFos> getFos() {
		return fos;
	}
	public void setFos(List<OrderFos> fos) {
		this.fos = fos;
	}
	/**
	 * Builds the text by concatenation: string fields are wrapped in single quotes, while numbers
	 * and nested objects are not. The lists and the Doctor use their own toString and print null
	 * when unset. fos is the one field not included, so it never appears in this output.
	 */
	@Override
	public String toString() {
		return "OrderInfo{" +
				"o_id='" + o_id + '\'' +
				", o_sn='" + o_sn + '\'' +
				", mt_id='" + mt_id + '\'' +
				", o_did='" + o_did + '\'' +
				", o_uid='" + o_uid + '\'' +
				", si_id='" + si_id + '\'' +
				", o_class='" + o_class + '\'' +
				", o_tmoney='" + o_tmoney + '\'' +
				", o_pmoney='" + o_pmoney + '\'' +
				", detailed='" + detailed + '\'' +
				", s_id='" + s_id + '\'' +
				", o_ajobno='" + o_ajobno + '\'' +
				", o_status='" + o_status + '\'' +
				", o_isapply='" + o_isapply + '\'' +
				", o_odid='" + o_odid + '\'' +
				", o_isbreach='" + o_isbreach + '\'' +
				", o_ctime=" + o_ctime +
				", o_ptime=" + o_ptime +
				", od=" + od +
				", pd=" + pd +
				", ot=" + ot +
				", de=" + de +
				", doctorImageResource=" + doctorImageResource +
				'}';
	}
}
