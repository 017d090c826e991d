package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * Living-habit entry of a user profile (UserMember.l). No screen reads its fields.
 */
public class Habit implements Serializable {
    private static final long serialVersionUID = 1L;

}
