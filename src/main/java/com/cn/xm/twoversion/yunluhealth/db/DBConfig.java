/*
 * Builds the xUtils DbUtils.DaoConfig for the database file yunluUser.db at schema version 1, with
 * a DBUpdateListener attached; getConfig returns that same instance on every call.
 */
package com.cn.xm.twoversion.yunluhealth.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DBConfig {
	
	DbUtils.DaoConfig daoConfig;

	public DBConfig(Context context) {
		daoConfig = new DbUtils.DaoConfig(context);
		daoConfig.setDbName("yunluUser.db");
		daoConfig.setDbVersion(1);
		daoConfig.setDbUpgradeListener(new DBUpdateListener());
	}

	public DbUtils.DaoConfig getConfig() {
		return daoConfig;
	}

}
