package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * Province or city object of a doctor (Doctor.province / Doctor.city). No screen reads it.
 */
public class ItemName implements Serializable {
    private static final long serialVersionUID = 1L;

}
