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

    public String getInfo() {
        return info;
    }

    public List<String> getQuestion() {
        return question;
    }

    public ListBean getList() {
        return list;
    }

    /**
     * The user's stored answers, one choice per question joined by "||".
     */
    public static class ListBean {
        private String answer;

        public String getAnswer() {
            return answer;
        }
    }
}
