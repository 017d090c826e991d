package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Holder of the key-question row state of the report screen.
 */
public class Keyquestions {

    /**
     * One question row as the screen shows it: type is its answer state (0 unanswered, 1 yes and
     * 2 no as picked now, 3 yes and 4 no as answered before and locked).
     */
    public static class Question {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
