/*
 * Models a nested order listing as static inner classes. The outer object carries status and info
 * strings plus one DataBean, and DataBean carries a count string and a list of ListBean rows. Each
 * ListBean row holds order fields together with a DeBean, a UeBean, a list of OdBean entries and a
 * list of OtBean entries. Everything is plain getters and setters with no logic, so walking down
 * from the top (getData, then getList, then each row's nested beans) needs a null check at each
 * level. Almost every value is a string, and a few fields are typed Object so they accept any
 * value.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

public class OrderLists {

    /**
     * status is a String here, unlike the int status in Price, so checks on it must compare text
     * with equals rather than ==.
     */
    private String status;
    private String info;
    /**
     * data is a single DataBean, not a list. When it is unset, getData returns null and a chained
     * call such as getData().getList() throws NullPointerException.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean pairs count with the rows, but nothing ties count to list.size(), so the two can
     * disagree. Code that needs the number of rows actually held should use the list.
     */
    public static class DataBean {

        /**
         * count is text, so it needs Integer.parseInt before any arithmetic, and that call throws
         * NumberFormatException on null or non-numeric input.
         */
        private String count;
        /**
         * An empty list and an unset one differ: getList returns [] in the first case and null in
         * the second, so loops over it need a null guard.
         */
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * ListBean is one row of the listing: flat order fields plus four nested parts, each
         * reached only through its getter.
         */
        public static class ListBean {

            private String o_id;
            private String o_sn;
            private String mt_id;
            /**
             * o_tmoney and o_pmoney are strings, like every scalar field in this row, so any
             * numeric use needs parsing first.
             */
            private String o_tmoney;
            private String o_pmoney;
            private String o_isapply;
            private String o_odid;
            private String o_isbreach;
            private String o_detele_mark;
            private String o_isreceive;
            private String o_ptid;
            private String o_discount;
            private String c_id;
            private String price_status;
            /**
             * pd is typed Object, so the getter returns whatever was stored (a map, list, string
             * or null). The caller must check with instanceof before casting. OrderInfo types its
             * field of the same name as List<ExaOrder> instead.
             */
            private Object pd;
            private String o_uid;
            private String o_did;
            /**
             * o_ajobno is Object here, but OrderInfo holds it as a String, so moving a value
             * between the two classes needs a cast or conversion rather than a direct assignment.
             */
            private Object o_ajobno;
            /**
             * Unlike OrderInfo, where they are long, o_ctime and o_ptime are strings here.
             * Long.parseLong turns "1500000000" into 1500000000L and throws on null or empty text.
             */
            private String o_ctime;
            private String o_ptime;
            private String o_status;
            /**
             * si_id is text, like the other ids here, so comparing ids from two beans needs
             * equals, not ==, because equal text can be held in different String objects.
             */
            private String si_id;
            private String o_class;
            /**
             * de and ue are single nested beans, while od and ot are lists. Each stays null until
             * its setter runs.
             */
            private DeBean de;
            private String odr;
            private UeBean ue;
            private List<OdBean> od;
            private List<OtBean> ot;
            private String s_id;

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


            public String getO_ctime() {
                return o_ctime;
            }

            public void setO_ctime(String o_ctime) {
                this.o_ctime = o_ctime;
            }

            public String getO_ptime() {
                return o_ptime;
            }

            public void setO_ptime(String o_ptime) {
                this.o_ptime = o_ptime;
            }

            public String getO_uid() {
                return o_uid;
            }

            public void setO_uid(String o_uid) {
                this.o_uid = o_uid;
            }

            public String getO_did() {
                return o_did;
            }

            public void setO_did(String o_did) {
                this.o_did = o_did;
            }

            public Object getO_ajobno() {
                return o_ajobno;
            }

            /**
             * Accepts any object and enforces no type, so two rows in the same list can carry
             * different kinds of value here.
             */
            public void setO_ajobno(Object o_ajobno) {
                this.o_ajobno = o_ajobno;
            }

            public String getO_status() {
                return o_status;
            }

            public void setO_status(String o_status) {
                this.o_status = o_status;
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

            public String getS_id() {
                return s_id;
            }

            public void setS_id(String s_id) {
                this.s_id = s_id;
            }

            public String getO_detele_mark() {
                return o_detele_mark;
            }

            public void setO_detele_mark(String o_detele_mark) {
                this.o_detele_mark = o_detele_mark;
            }

            public String getO_isreceive() {
                return o_isreceive;
            }

            public void setO_isreceive(String o_isreceive) {
                this.o_isreceive = o_isreceive;
            }

            public String getO_ptid() {
                return o_ptid;
            }

            public void setO_ptid(String o_ptid) {
                this.o_ptid = o_ptid;
            }

            public String getO_discount() {
                return o_discount;
            }

            public void setO_discount(String o_discount) {
                this.o_discount = o_discount;
            }

            public String getC_id() {
                return c_id;
            }

            public void setC_id(String c_id) {
                this.c_id = c_id;
            }

            public String getPrice_status() {
                return price_status;
            }

            public void setPrice_status(String price_status) {
                this.price_status = price_status;
            }

            /**
             * Returns the stored reference unchanged, so for a list or map the caller shares the
             * same object with this row.
             */
            public Object getPd() {
                return pd;
            }

            public void setPd(Object pd) {
                this.pd = pd;
            }

            public DeBean getDe() {
                return de;
            }

            public void setDe(DeBean de) {
                this.de = de;
            }

            public String getOdr() {
                return odr;
            }

            public void setOdr(String odr) {
                this.odr = odr;
            }

            public UeBean getUe() {
                return ue;
            }

            public void setUe(UeBean ue) {
                this.ue = ue;
            }

            public List<OdBean> getOd() {
                return od;
            }

            /**
             * Stores the caller's list itself, not a copy, so adding to that list afterwards also
             * changes this row's entries.
             */
            public void setOd(List<OdBean> od) {
                this.od = od;
            }

            public List<OtBean> getOt() {
                return ot;
            }

            public void setOt(List<OtBean> ot) {
                this.ot = ot;
            }

            /**
             * DeBean holds eleven string fields with plain accessors. It shares the names
             * de_rname, de_photo, h_name, d_name, p_name and de_gxsign with ReportDetailInfo, so
             * copying between the two classes matches fields one by one by name.
             */
            public static class DeBean {

                private String de_id;
                private String u_id;
                private String de_rname;
                private String d_id;
                private String h_id;
                private String p_id;
                private String de_gxsign;
                private String de_photo;
                private String d_name;
                private String p_name;
                private String h_name;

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

                public String getD_id() {
                    return d_id;
                }

                public void setD_id(String d_id) {
                    this.d_id = d_id;
                }

                public String getH_id() {
                    return h_id;
                }

                public void setH_id(String h_id) {
                    this.h_id = h_id;
                }

                public String getP_id() {
                    return p_id;
                }

                public void setP_id(String p_id) {
                    this.p_id = p_id;
                }

                public String getDe_gxsign() {
                    return de_gxsign;
                }

                public void setDe_gxsign(String de_gxsign) {
                    this.de_gxsign = de_gxsign;
                }

                public String getDe_photo() {
                    return de_photo;
                }

                public void setDe_photo(String de_photo) {
                    this.de_photo = de_photo;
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

                public String getH_name() {
                    return h_name;
                }

                public void setH_name(String h_name) {
                    this.h_name = h_name;
                }
            }

            /**
             * UeBean carries three strings. ReportDetailInfo has ue_rname and ue_tel under the
             * same names plus a ue_sex that this class lacks, so a copy from here leaves ue_sex
             * null.
             */
            public static class UeBean {

                private String ue_rname;
                private String ue_photo;
                /**
                 * ue_tel is a String, so leading zeros in the value are kept exactly as given.
                 */
                private String ue_tel;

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
            }

            /**
             * OdBean is one entry of a row's od list. Its fields are mostly strings, but
             * od_content, od_list and p_id_str are typed Object so they accept any value.
             */
            public static class OdBean {

                private String od_id;
                /**
                 * od_uprice and od_num match the fields of the same names in Orders, which also
                 * holds them as strings.
                 */
                private String od_uprice;
                private String od_num;
                private String od_name;
                private String od_tel;
                /**
                 * od_content is Object here but String in Orders, so moving it across needs a
                 * check or conversion.
                 */
                private Object od_content;
                /**
                 * od_btime, od_etime and od_appointment_time are plain strings, and nothing here
                 * checks their order or format.
                 */
                private String od_btime;
                private String od_etime;
                private String od_sex;
                private String od_old;
                private String od_appointment_time;
                private Object od_list;
                private Object p_id_str;

                public String getOd_id() {
                    return od_id;
                }

                public void setOd_id(String od_id) {
                    this.od_id = od_id;
                }

                public String getOd_uprice() {
                    return od_uprice;
                }

                public void setOd_uprice(String od_uprice) {
                    this.od_uprice = od_uprice;
                }

                public String getOd_num() {
                    return od_num;
                }

                public void setOd_num(String od_num) {
                    this.od_num = od_num;
                }

                public String getOd_name() {
                    return od_name;
                }

                public void setOd_name(String od_name) {
                    this.od_name = od_name;
                }

                public String getOd_tel() {
                    return od_tel;
                }

                public void setOd_tel(String od_tel) {
                    this.od_tel = od_tel;
                }

                public Object getOd_content() {
                    return od_content;
                }

                public void setOd_content(Object od_content) {
                    this.od_content = od_content;
                }

                public String getOd_btime() {
                    return od_btime;
                }

                public void setOd_btime(String od_btime) {
                    this.od_btime = od_btime;
                }

                public String getOd_etime() {
                    return od_etime;
                }

                public void setOd_etime(String od_etime) {
                    this.od_etime = od_etime;
                }

                public String getOd_sex() {
                    return od_sex;
                }

                public void setOd_sex(String od_sex) {
                    this.od_sex = od_sex;
                }

                public String getOd_old() {
                    return od_old;
                }

                public void setOd_old(String od_old) {
                    this.od_old = od_old;
                }

                public String getOd_appointment_time() {
                    return od_appointment_time;
                }

                public void setOd_appointment_time(String od_appointment_time) {
                    this.od_appointment_time = od_appointment_time;
                }

                public Object getOd_list() {
                    return od_list;
                }

                public void setOd_list(Object od_list) {
                    this.od_list = od_list;
                }

                /**
                 * Returns Object, so a caller that wants a String must check instanceof String
                 * before casting or a ClassCastException follows.
                 */
                public Object getP_id_str() {
                    return p_id_str;
                }

                public void setP_id_str(Object p_id_str) {
                    this.p_id_str = p_id_str;
                }
            }

            /**
             * OtBean is one entry of a row's ot list, with five string fields. Its si_id sits
             * beside the row's own si_id, and nothing checks that the two match.
             */
            public static class OtBean {

                private String ot_id;
                private String ot_status;
                private String si_id;
                private String ot_ctime;
                private String ot_content;

                public String getOt_id() {
                    return ot_id;
                }

                public void setOt_id(String ot_id) {
                    this.ot_id = ot_id;
                }

                public String getOt_status() {
                    return ot_status;
                }

                public void setOt_status(String ot_status) {
                    this.ot_status = ot_status;
                }

                public String getSi_id() {
                    return si_id;
                }

                public void setSi_id(String si_id) {
                    this.si_id = si_id;
                }

                /**
                 * ot_ctime is a string, as o_ctime is in ListBean, so sorting entries by it
                 * compares characters: "9" sorts after "10".
                 */
                public String getOt_ctime() {
                    return ot_ctime;
                }

                public void setOt_ctime(String ot_ctime) {
                    this.ot_ctime = ot_ctime;
                }

                public String getOt_content() {
                    return ot_content;
                }

                /**
                 * Stores the text unchanged; null is accepted and later returned by getOt_content.
                 */
                public void setOt_content(String ot_content) {
                    this.ot_content = ot_content;
                }
            }
        }
    }
}
