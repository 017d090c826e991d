package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Item of the v2 medical (examination item) list; selected is the screen's own choice flag.
 */
public class MedicalInfo {
    private int m_id;
    private String m_name;
    private String m_remark;
    private boolean selected;

    public int getM_id() {
        return m_id;
    }

    public String getM_name() {
        return m_name;
    }

    public String getM_remark() {
        return m_remark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
