/*
 * Receives DbUtils upgrade callbacks carrying the old and new schema versions, and makes no schema
 * changes.
 */
package com.cn.xm.twoversion.yunluhealth.db;

import com.lidroid.xutils.DbUtils;

public class DBUpdateListener implements DbUtils.DbUpgradeListener {

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
	}

}
