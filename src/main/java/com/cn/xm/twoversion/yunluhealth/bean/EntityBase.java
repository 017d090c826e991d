package com.cn.xm.twoversion.yunluhealth.bean;

/**
 * Base of the beans stored with xUtils DbUtils: id is the row's auto-increment key, 0 until the row
 * is saved.
 */
public class EntityBase {
    private int id;
}
