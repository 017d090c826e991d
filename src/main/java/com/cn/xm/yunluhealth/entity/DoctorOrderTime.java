package com.cn.xm.yunluhealth.entity;

/**
 * Bookable time of a doctor; only carried by DoctorOrderTimeWrapper, no screen reads it.
 */
public class DoctorOrderTime {
}
