/*
 * Carries one doctor's profile as a serializable bean: string fields for identity, profile text,
 * location ids, hospital, department and title ids and names, plus nested objects for the service
 * list, hospital, department, profession, province, city and fans. The same hospital, department
 * and title data can arrive both as flat fields and as nested objects, and each setter touches
 * only its own field, so the two can disagree. Every accessor stores or returns the reference as
 * is. toString prints every field, including the nested objects through their own toString.
 */
package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 医生实体类
 *
 */
public class Doctor implements Serializable {

	/**
	 * 序列化版本
	 */
	private static final long serialVersionUID = 7899417452910163853L;

	/**
	 * Two separate ids: de_id for the doctor record and u_id for the user account behind it.
	 */
	private String de_id;// 'id',
	private String u_id;// '用户id'
	private String de_rname;// '真实姓名',
	private String de_des;// '简介',
	private String de_background;// '专长',
	private String de_job;// '官网链接',
	private String de_result;// 成果',
	private String de_gxsign;// 个性签名', add
	private String de_fscount;// 粉丝数(冗) add
	private String de_sxcount;// ' 提问数(冗)',
	/**
	 * Stored as text; nothing in this class tests it, so callers must compare the string against
	 * the documented 1.
	 */
	private String de_ia;// 成为医生标志,1:成为 其他 未成为', add
	private String de_pid;// '省份id',
	private String de_cid;// '城市id ',
	private String de_photo;// '头像',
	private String de_tel;// '联系电话',
	/**
	 * Plain text rather than an enum, so values other than 0 and 1 pass through unchanged.
	 */
	private String de_sex;// 0男 1女

	/**
	 * These ids and the name fields below repeat data that may also be in h, d and p; updating one
	 * side never updates the other.
	 */
	private String h_id;//'医院id ',
	private String d_id;//'科室id ',
	private String p_id;//'职称id ',
	private String h_name;//'医院名字 ',
	private String h_addr;//'医院地址 ',
	private String d_name;//'科室名字 ',
	private String p_name;//'职称名字 ',
	private String de_sort;// '排序',
	private String de_creator;//创建人id logo
	private String de_clinicnum;//'诊所牌编号(冗)',
	private String u_status;
	/**
	 * Kept as a string with no format checks, so any parsing or validation falls to callers.
	 */
	private String pdd_sn;//医生的专用二维码编号，名称叫积分编号
	/**
	 * Holds the doctor's DoctorService entries; null until setDsp is called.
	 */
	private ArrayList<DoctorService> dsp;
	private Hospital h;
	private Department d;
	private Profession p;
	private ItemName province;
	private ItemName city;
	/**
	 * A single Fans object, not a collection.
	 */
	private Fans foucsys;


	public String getDe_id() {
		return de_id;
	}

	public void setDe_id(String de_id) {
		this.de_id = de_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getDe_rname() {
		return de_rname;
	}

	public void setDe_rname(String de_rname) {
		this.de_rname = de_rname;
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

	public String getDe_ia() {
		return de_ia;
	}

	public void setDe_ia(String de_ia) {
		this.de_ia = de_ia;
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

	public String getDe_sex() {
		return de_sex;
	}

	public void setDe_sex(String de_sex) {
		this.de_sex = de_sex;
	}

	public String getH_id() {
		return h_id;
	}

	public void setH_id(String h_id) {
		this.h_id = h_id;
	}

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public String getH_name() {
		return h_name;
	}
	public void setH_name(String h_name) {
		this.h_name = h_name;
	}
	public String getH_addr() {
		return h_addr;
	}
	public void setH_addr(String h_addr) {
		this.h_addr = h_addr;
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

	public String getDe_sort() {
		return de_sort;
	}

	public void setDe_sort(String de_sort) {
		this.de_sort = de_sort;
	}

	public String getDe_creator() {
		return de_creator;
	}

	public void setDe_creator(String de_creator) {
		this.de_creator = de_creator;
	}

	public String getDe_clinicnum() {
		return de_clinicnum;
	}

	public void setDe_clinicnum(String de_clinicnum) {
		this.de_clinicnum = de_clinicnum;
	}

	public ArrayList<DoctorService> getDsp() {
		return dsp;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up through getDsp, and
	 * changes through getDsp alter this Doctor.
	 */
	public void setDsp(ArrayList<DoctorService> dsp) {
		this.dsp = dsp;
	}

	public Hospital getH() {
		return h;
	}

	public void setH(Hospital h) {
		this.h = h;
	}

	public Department getD() {
		return d;
	}

	public void setD(Department d) {
		this.d = d;
	}

	public Profession getP() {
		return p;
	}

	public void setP(Profession p) {
		this.p = p;
	}

	public ItemName getProvince() {
		return province;
	}

	public void setProvince(ItemName province) {
		this.province = province;
	}

	public ItemName getCity() {
		return city;
	}

	public void setCity(ItemName city) {
		this.city = city;
	}

	public Fans getFoucsys() {
		return foucsys;
	}

	public void setFoucsys(Fans foucsys) {
		this.foucsys = foucsys;
	}

	public String getU_status() {
		return u_status;
	}

	public void setU_status(String u_status) {
		this.u_status = u_status;
	}

	public String getPdd_sn() {
		return pdd_sn;
	}

	public void setPdd_sn(String pdd_sn) {
		this.pdd_sn = pdd_sn;
	}

	@Override
	public String toString() {
		// Printed output grows with the size of the dsp list, and pdd_sn comes last even though it
		// is declared earlier.
		return "Doctor{" +
				"de_id='" + de_id + '\'' +
				", u_id='" + u_id + '\'' +
				", de_rname='" + de_rname + '\'' +
				", de_des='" + de_des + '\'' +
				", de_background='" + de_background + '\'' +
				", de_job='" + de_job + '\'' +
				", de_result='" + de_result + '\'' +
				", de_gxsign='" + de_gxsign + '\'' +
				", de_fscount='" + de_fscount + '\'' +
				", de_sxcount='" + de_sxcount + '\'' +
				", de_ia='" + de_ia + '\'' +
				", de_pid='" + de_pid + '\'' +
				", de_cid='" + de_cid + '\'' +
				", de_photo='" + de_photo + '\'' +
				", de_tel='" + de_tel + '\'' +
				", de_sex='" + de_sex + '\'' +
				", h_id='" + h_id + '\'' +
				", d_id='" + d_id + '\'' +
				", p_id='" + p_id + '\'' +
				", h_name='" + h_name + '\'' +
				", h_addr='" + h_addr + '\'' +
				", d_name='" + d_name + '\'' +
				", p_name='" + p_name + '\'' +
				", de_sort='" + de_sort + '\'' +
				", de_creator='" + de_creator + '\'' +
				", de_clinicnum='" + de_clinicnum + '\'' +
				", u_status='" + u_status + '\'' +
				", dsp=" + dsp +
				", h=" + h +
				", d=" + d +
				", p=" + p +
				", province=" + province +
				", city=" + city +
				", foucsys=" + foucsys +
				", pdd_sn='" + pdd_sn + '\'' +
				'}';
	}
}
