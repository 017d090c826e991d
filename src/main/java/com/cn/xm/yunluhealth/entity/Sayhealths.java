/*
 * Holds a result response: count, status and content at the top level, plus a list of ResultBean
 * entries that may each carry an ArticleBean. All three classes only store values through setters
 * and return them through getters, with no validation, conversion or defaults. Unset object fields
 * are therefore null and unset ints are 0. The result field is declared below its accessors, which
 * Java allows because field order inside a class does not affect access.
 */
package com.cn.xm.yunluhealth.entity;

import java.util.List;

public class Sayhealths {

	/**
	 * Not tied to result in any way: nothing checks it against result.size(), so a count of 10
	 * next to 3 entries is kept unchanged.
	 */
	private int count;
	private int status;
	/**
	 * Holds a single string here, where SayhealthFragments has info plus a nested comment bean;
	 * the two outer types share no base class.
	 */
	private String content;

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object; it is null until setResult runs.
	 */
	public List<ResultBean> getResult() {
		return result;
	}

	public void setResult(List<ResultBean> result) {
		this.result = result;
	}

	private List<ResultBean> result;

	/**
	 * Static nested, so instances can be created on their own. It shares many field names with
	 * SayhealthFragments.CommentBean.ListBean but lacks d_name, p_name, de_name, avatar and
	 * docotr_id and adds fag_time, so the two types are not interchangeable.
	 */
	public static class ResultBean {

		private String c_id;
		private String a_id;
		private String u_id;
		private String u_role;
		private String c_conent;
		private String c_ctime;
		private String c_pid;
		private String c_mtype;
		private String c_status;
		private String c_audience;
		private String c_voicetime;
		private String c_isfree;
		/**
		 * Null unless setArticle runs, so code that reads article fields must check it first.
		 */
		private ArticleBean article;
		private String fag_time;
		/**
		 * Protected, so subclasses and classes in the same package can reach it without going
		 * through setState or getState.
		 */
		protected String state;
		/**
		 * A plain assignment with no check, so any string replaces the current state, including
		 * null.
		 */
		public void setState(String state) {
			this.state=state;
		}
		public String getState(){
			return state;
		}
		public String getC_id() {
			return c_id;
		}

		public void setC_id(String c_id) {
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

		public String getA_id() {
			return a_id;
		}

		public void setA_id(String a_id) {
			this.a_id = a_id;
		}

		public String getC_conent() {
			return c_conent;
		}

		public void setC_conent(String c_conent) {
			this.c_conent = c_conent;
		}

		public String getC_ctime() {
			return c_ctime;
		}

		public void setC_ctime(String c_ctime) {
			this.c_ctime = c_ctime;
		}

		public String getC_pid() {
			return c_pid;
		}

		public void setC_pid(String c_pid) {
			this.c_pid = c_pid;
		}

		public String getC_mtype() {
			return c_mtype;
		}

		public void setC_mtype(String c_mtype) {
			this.c_mtype = c_mtype;
		}

		public String getC_status() {
			return c_status;
		}

		public void setC_status(String c_status) {
			this.c_status = c_status;
		}

		public String getC_audience() {
			return c_audience;
		}

		public void setC_audience(String c_audience) {
			this.c_audience = c_audience;
		}

		public String getC_voicetime() {
			return c_voicetime;
		}

		public void setC_voicetime(String c_voicetime) {
			this.c_voicetime = c_voicetime;
		}

		public String getC_isfree() {
			return c_isfree;
		}

		public void setC_isfree(String c_isfree) {
			this.c_isfree = c_isfree;
		}

		public String getFag_time() {
			return fag_time;
		}

		public void setFag_time(String fag_time) {
			this.fag_time = fag_time;
		}

		public ArticleBean getArticle() {
			return article;
		}

		public void setArticle(ArticleBean article) {
			this.article = article;
		}

		/**
		 * Has the same String fields as SayhealthFragments' ArticleBean except hot_time, yet it is
		 * a separate type, so objects of one cannot be passed where the other is expected.
		 */
		public static class ArticleBean {

			private String a_id;
			private String a_title;
			private String a_conent;
			private String a_ctime;
			private String at_id;
			private String u_id;
			private String u_role;
			private String a_status;
			/**
			 * The counts are stored as Strings, so turning them into numbers needs parsing, which
			 * fails on null or non-numeric text.
			 */
			private String a_forward_num;
			private String a_comment_num;
			private String a_praise_num;
			private String pet_id;
			private String a_isanswer;
			private String a_purl;
			/**
			 * Each id is an independent String, and none is checked against the ids of the
			 * enclosing ResultBean.
			 */
			private String a_deid;
			private String a_hid;
			private String a_did;
			private String a_eflag;

			public String getA_id() {
				return a_id;
			}

			public void setA_id(String a_id) {
				this.a_id = a_id;
			}

			public String getA_title() {
				return a_title;
			}

			public void setA_title(String a_title) {
				this.a_title = a_title;
			}

			public String getA_conent() {
				return a_conent;
			}

			public void setA_conent(String a_conent) {
				this.a_conent = a_conent;
			}

			public String getA_ctime() {
				return a_ctime;
			}

			public void setA_ctime(String a_ctime) {
				this.a_ctime = a_ctime;
			}

			public String getAt_id() {
				return at_id;
			}

			public void setAt_id(String at_id) {
				this.at_id = at_id;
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

			public String getA_status() {
				return a_status;
			}

			public void setA_status(String a_status) {
				this.a_status = a_status;
			}

			public String getA_forward_num() {
				return a_forward_num;
			}

			public void setA_forward_num(String a_forward_num) {
				this.a_forward_num = a_forward_num;
			}

			public String getA_comment_num() {
				return a_comment_num;
			}

			public void setA_comment_num(String a_comment_num) {
				this.a_comment_num = a_comment_num;
			}

			public String getA_praise_num() {
				return a_praise_num;
			}

			public void setA_praise_num(String a_praise_num) {
				this.a_praise_num = a_praise_num;
			}

			public String getPet_id() {
				return pet_id;
			}

			public void setPet_id(String pet_id) {
				this.pet_id = pet_id;
			}

			public String getA_isanswer() {
				return a_isanswer;
			}

			public void setA_isanswer(String a_isanswer) {
				this.a_isanswer = a_isanswer;
			}

			public String getA_purl() {
				return a_purl;
			}

			public void setA_purl(String a_purl) {
				this.a_purl = a_purl;
			}

			public String getA_deid() {
				return a_deid;
			}

			public void setA_deid(String a_deid) {
				this.a_deid = a_deid;
			}

			public String getA_hid() {
				return a_hid;
			}

			public void setA_hid(String a_hid) {
				this.a_hid = a_hid;
			}

			public String getA_did() {
				return a_did;
			}

			public void setA_did(String a_did) {
				this.a_did = a_did;
			}

			public String getA_eflag() {
				return a_eflag;
			}

			public void setA_eflag(String a_eflag) {
				this.a_eflag = a_eflag;
			}
		}
	}
}
