/*
 * Models a nested result: a top-level status and info pair that wraps one DataBean. DataBean
 * carries mostly String fields, several one-name holder objects, a FoucsysBean and a list of
 * DspBean. No class here validates, converts or links its fields, so keeping related values
 * consistent is up to whoever fills the object. Every nested type is static and can be created
 * without an enclosing instance. Getters return the stored references themselves, so changing a
 * returned object or list also changes this one.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

public class Doctor_details {

    /**
     * Kept as text and null until set, so any check on it has to be a null-safe string comparison
     * such as equals, not ==.
     */
    private String status;
        private String info;
    /**
     * The only path to the payload, and it stays null until setData is called; a chain such as
     * getData().getDe_rname() throws NullPointerException unless it is checked first.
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
     * Static, so it can exist without a Doctor_details instance. Its fields fall into three
     * groups: plain Strings, nested holder objects, and the dsp list.
     */
    public static class DataBean {

        /**
         * p, h and d each wrap a single name String. A null holder and a holder whose name is null
         * are different states, and a reader has to check both.
         */
        private PBean p;
        private HBean h;
        private DBean d;
        /**
         * d_id is stored apart from the d holder, and setting one leaves the other untouched.
         */
        private String d_id;
        private String de_img;
        private FoucsysBean foucsys;
        /**
         * This u_id is independent of the u_id inside FoucsysBean, and the two can hold different
         * values.
         */
        private String u_id;
        private String de_id;

        /**
         * de_id, d_id and de_pid are three separate fields, and each getter returns only its own
         * value.
         */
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

        private String p_id;
        private String h_id;
        private String de_des;
        private String de_background;
        private String de_job;
        private String de_result;
        private String de_gxsign;
        /**
         * All of these values are Strings. A caller that needs a number must parse it, and
         * Integer.parseInt on null, on "" or on non-digit text throws NumberFormatException.
         */
        private String de_fscount;
        private String de_sxcount;
        private String de_sort;
        /**
         * de_creator and de_clinicnum are typed Object and accept any value type; a caller must
         * test with instanceof before casting, or risk a ClassCastException.
         */
        private Object de_creator;
        private Object de_clinicnum;
        private String de_ia;
        private String de_pid;
        private String de_cid;
        private String de_photo;
        private String de_tel;
        private String de_sex;
        private String de_recommend;
        private String de_tamount;
        private String de_bamount;
        private String de_camount;
        /**
         * province and city each wrap one name, and both are null until their setters run.
         */
        private ProvinceBean province;
        private CityBean city;
        private String pdd_sn;
        /**
         * The list stays null, not empty, until setDsp is called, so looping over getDsp() without
         * a null check throws NullPointerException.
         */
        private List<DspBean> dsp;

        private String de_rname;

        public String getDe_rname() {
            return de_rname;
        }

        public void setDe_rname(String de_rname) {
            this.de_rname = de_rname;
        }

        public String getP_id() {
            return p_id;
        }

        public void setP_id(String p_id) {
            this.p_id = p_id;
        }

        public String getH_id() {
            return h_id;
        }

        public void setH_id(String h_id) {
            this.h_id = h_id;
        }

        public PBean getP() {
            return p;
        }

        public void setP(PBean p) {
            this.p = p;
        }

        public HBean getH() {
            return h;
        }

        public void setH(HBean h) {
            this.h = h;
        }

        /**
         * Returns the holder itself, so setting a name on the returned object changes the name
         * this DataBean reports.
         */
        public DBean getD() {
            return d;
        }

        public void setD(DBean d) {
            this.d = d;
        }

        public String getD_id() {
            return d_id;
        }

        public void setD_id(String d_id) {
            this.d_id = d_id;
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

        /**
         * Returns the stored Object exactly as set, with no conversion.
         */
        public Object getDe_creator() {
            return de_creator;
        }

        public void setDe_creator(Object de_creator) {
            this.de_creator = de_creator;
        }

        public Object getDe_clinicnum() {
            return de_clinicnum;
        }

        public void setDe_clinicnum(Object de_clinicnum) {
            this.de_clinicnum = de_clinicnum;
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

        public String getDe_recommend() {
            return de_recommend;
        }

        public void setDe_recommend(String de_recommend) {
            this.de_recommend = de_recommend;
        }

        public String getDe_tamount() {
            return de_tamount;
        }

        public void setDe_tamount(String de_tamount) {
            this.de_tamount = de_tamount;
        }

        public String getDe_bamount() {
            return de_bamount;
        }

        public void setDe_bamount(String de_bamount) {
            this.de_bamount = de_bamount;
        }

        public String getDe_camount() {
            return de_camount;
        }

        public void setDe_camount(String de_camount) {
            this.de_camount = de_camount;
        }


        public ProvinceBean getProvince() {
            return province;
        }

        public void setProvince(ProvinceBean province) {
            this.province = province;
        }

        public CityBean getCity() {
            return city;
        }

        public void setCity(CityBean city) {
            this.city = city;
        }

        public String getDe_img() {
            return de_img;
        }

        public void setDe_img(String de_img) {
            this.de_img = de_img;
        }

        /**
         * Returns null until setFoucsys has been called with a value.
         */
        public FoucsysBean getFoucsys() {
            return foucsys;
        }

        public void setFoucsys(FoucsysBean foucsys) {
            this.foucsys = foucsys;
        }



        public String getPdd_sn() {
            return pdd_sn;
        }

        public void setPdd_sn(String pdd_sn) {
            this.pdd_sn = pdd_sn;
        }



        public List<DspBean> getDsp() {
            return dsp;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later changes the caller makes to
         * that list also appear here.
         */
        public void setDsp(List<DspBean> dsp) {
            this.dsp = dsp;
        }

        /**
         * PBean, HBean and DBean share the same one-field shape but are separate types with
         * different field names, so one cannot stand in for another.
         */
        public static class PBean {

            private String p_name;

            public String getP_name() {
                return p_name;
            }

            public void setP_name(String p_name) {
                this.p_name = p_name;
            }
        }

        public static class HBean {

            private String h_name;

            public String getH_name() {
                return h_name;
            }

            public void setH_name(String h_name) {
                this.h_name = h_name;
            }
        }

        public static class DBean {

            private String d_name;

            public String getD_name() {
                return d_name;
            }

            public void setD_name(String d_name) {
                this.d_name = d_name;
            }
        }

        /**
         * ProvinceBean and CityBean are identical in structure, each with a single name field, yet
         * they are distinct types and cannot be assigned to each other.
         */
        public static class ProvinceBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class CityBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Every field here is a String, including f_ctime, f_isprvi and f_status. Any caller that
         * treats one of them as a flag or a time has to convert it and handle null.
         */
        public static class FoucsysBean {

            private String f_id;
            private String u_id;
            private String d_id;
            private String f_ctime;
            private String f_isprvi;
            private String fg_id;
            private String f_status;
            private String f_use_test;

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

            public String getFg_id() {
                return fg_id;
            }

            public void setFg_id(String fg_id) {
                this.fg_id = fg_id;
            }

            public String getF_status() {
                return f_status;
            }

            public void setF_status(String f_status) {
                this.f_status = f_status;
            }

            public String getF_use_test() {
                return f_use_test;
            }

            public void setF_use_test(String f_use_test) {
                this.f_use_test = f_use_test;
            }
        }

        /**
         * One element of the dsp list, holding five String values. Because dsp_ordermoney is text,
         * a total over the list needs each entry parsed, and any null or malformed entry must be
         * handled.
         */
        public static class DspBean {

            private String dsp_id;
            private String dsp_ordermoney;
            private String dsp_status;
            private String dsp_remark;
            private String si_id;

            public String getDsp_id() {
                return dsp_id;
            }

            public void setDsp_id(String dsp_id) {
                this.dsp_id = dsp_id;
            }

            public String getDsp_ordermoney() {
                return dsp_ordermoney;
            }

            public void setDsp_ordermoney(String dsp_ordermoney) {
                this.dsp_ordermoney = dsp_ordermoney;
            }

            public String getDsp_status() {
                return dsp_status;
            }

            public void setDsp_status(String dsp_status) {
                this.dsp_status = dsp_status;
            }

            public String getDsp_remark() {
                return dsp_remark;
            }

            public void setDsp_remark(String dsp_remark) {
                this.dsp_remark = dsp_remark;
            }

            public String getSi_id() {
                return si_id;
            }

            public void setSi_id(String si_id) {
                this.si_id = si_id;
            }
        }
    }
}
