package com.cn.xm.yunluhealth.entity;

import java.util.List;

/**
 * Answers to a report (bganswer): int status and the answered questions. open is the screen's
 * own expand state of a row.
 */
public class BgAnswer {
    private int status;
    private String info;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One answered question of a report, with the person the report is about.
     */
    public static class ListBean {
        private String id;
        private String question_id;
        private String question_name;
        private String main;
        private String admin_answer;
        private String u_name;
        private String u_sex;
        private String u_age;
        private boolean open;

        public String getId() {
            return id;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public String getQuestion_name() {
            return question_name;
        }

        public String getMain() {
            return main;
        }

        public String getAdmin_answer() {
            return admin_answer;
        }

        public String getU_name() {
            return u_name;
        }

        public String getU_sex() {
            return u_sex;
        }

        public String getU_age() {
            return u_age;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
