/*
 * Declares a class with no fields or methods, only the default constructor.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

public class EmptyBean {
}
