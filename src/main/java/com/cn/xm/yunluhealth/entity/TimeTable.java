package com.cn.xm.yunluhealth.entity;

/**
 * One appointment time slot: its label text and whether the user picked it.
 */
public class TimeTable {
    private String text;
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
