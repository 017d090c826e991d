/*
 * Holds one nested response made of a status int, an info string and a CommentBean. The
 * CommentBean in turn holds a count and a list of ListBean entries, and each entry may carry an
 * ArticleBean. Every class is a plain holder: its fields start as null, or 0 for the ints, and
 * change only through their setters, and no method computes, validates or converts anything. Data
 * runs top-down, from the outer object to its one CommentBean, to the list, to each entry's
 * article, and every getter returns the stored reference itself.
 */
package com.cn.xm.yunluhealth.entity;

import java.util.List;

public class SayhealthFragments {
	/**
	 * Stored and returned as given with no range check, so any int passes through, including 0
	 * from a field that was never set.
	 */
	private int status;
	private String info;
	/**
	 * Stays null until setComment is called, so callers must check it before reaching count or
	 * list.
	 */
	private CommentBean comment;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public CommentBean getComment() {
		return comment;
	}

	public void setComment(CommentBean comment) {
		this.comment = comment;
	}

	/**
	 * Static nested, so it can be built without an outer instance, and it keeps no link back to
	 * the object that holds it.
	 */
	public static class CommentBean {

		/**
		 * Set independently of list, so nothing keeps it equal to list.size(); a count of 5 next
		 * to a list of 2 entries is kept as is.
		 */
		private int count;
		private List<ListBean> list;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		/**
		 * Returns the stored list itself, so adding or removing entries through it changes this
		 * bean; it is null until setList runs.
		 */
		public List<ListBean> getList() {
			return list;
		}

		public void setList(List<ListBean> list) {
			this.list = list;
		}

		/**
		 * The a_id, u_id and u_role fields here are separate from the same-named fields of the
		 * nested ArticleBean, and setting one never updates the other.
		 */
		public static class ListBean {

			private String c_id;
			private String u_id;
			private String u_role;
			private String a_id;
			private String c_conent;
			private String c_ctime;
			private String c_pid;
			private String c_mtype;
			private String c_status;
			private String c_audience;
			private String c_voicetime;
			private String c_isfree;
			private String d_name;
			private String p_name;
			private String de_name;
			private String avatar;
			/**
			 * Null unless setArticle runs; getArticle hands back this same instance, so edits made
			 * to it are seen by every holder of this entry.
			 */
			private ArticleBean article;
			private String docotr_id;
			/**
			 * Protected rather than private, so subclasses and classes in the same package can
			 * read or write it directly as well as through setState.
			 */
			protected String state;

			public void setState(String state) {
				this.state = state;
			}

			public String getState() {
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

			public ArticleBean getArticle() {
				return article;
			}

			public void setArticle(ArticleBean article) {
				this.article = article;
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

			public String getDe_name() {
				return de_name;
			}

			public void setDe_name(String de_name) {
				this.de_name = de_name;
			}

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public String getDocotr_id() {
				return docotr_id;
			}

			public void setDocotr_id(String docotr_id) {
				this.docotr_id = docotr_id;
			}

			/**
			 * Has the same String fields as the ArticleBean in Sayhealths plus hot_time, but the
			 * two classes are distinct types and cannot be assigned to each other.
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
				private String a_forward_num;
				private String a_comment_num;
				/**
				 * The counts are kept as Strings, so any arithmetic needs parsing first, and that
				 * parse fails on null or non-numeric text.
				 */
				private String a_praise_num;
				private String pet_id;
				private String a_isanswer;
				private String a_purl;
				private String a_deid;
				private String a_hid;
				private String a_did;
				private String a_eflag;
				/**
				 * Typed Object, unlike every other field in this class, so its getter gives no
				 * type guarantee and callers must check with instanceof before casting.
				 */
				private Object hot_time;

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

				public Object getHot_time() {
					return hot_time;
				}

				public void setHot_time(Object hot_time) {
					this.hot_time = hot_time;
				}
			}
		}
	}
}
