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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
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

        public void setId(String id) {
            this.id = id;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getQuestion_name() {
            return question_name;
        }

        public void setQuestion_name(String question_name) {
            this.question_name = question_name;
        }

        public String getMain() {
            return main;
        }

        public void setMain(String main) {
            this.main = main;
        }

        public String getAdmin_answer() {
            return admin_answer;
        }

        public void setAdmin_answer(String admin_answer) {
            this.admin_answer = admin_answer;
        }

        public String getU_name() {
            return u_name;
        }

        public void setU_name(String u_name) {
            this.u_name = u_name;
        }

        public String getU_sex() {
            return u_sex;
        }

        public void setU_sex(String u_sex) {
            this.u_sex = u_sex;
        }

        public String getU_age() {
            return u_age;
        }

        public void setU_age(String u_age) {
            this.u_age = u_age;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
