package com.cn.xm.twoversion.yunluhealth.bean;

import java.util.List;

/**
 * Key questions of a report: int status (1 questions to answer, 2 already answered), the
 * question texts and, when answered, the user's answer string ("1||2||...").
 */
public class Kyequestions {
    private int status;
    private String info;
    private List<String> question;
    private ListBean list;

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

    public List<String> getQuestion() {
        return question;
    }

    public void setQuestion(List<String> question) {
        this.question = question;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    /**
     * The user's stored answers, one choice per question joined by "||".
     */
    public static class ListBean {
        private String answer;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
