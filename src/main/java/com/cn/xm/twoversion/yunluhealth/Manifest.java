/*
 * Declares the custom permission name used for JPush messages.
 */
package com.cn.xm.twoversion.yunluhealth;

/**
 * 
 * 用于JPush 申请的权限
 * 
 *	
 */
public final class Manifest {

	public static final class permission {
		public static final  String JPUSH_MESSAGE = "com.lmhy001.permission.JPUSH_MESSAGE";		
	}
}
