/*
 * Caches location records in the shared database, keyed by city code. Saving either rewrites the
 * existing row for that code field by field or inserts a new row. The constructor creates the
 * LocationInfo table. Database errors are printed, after which queries return null and saves make
 * no change.
 */
package com.cn.xm.twoversion.yunluhealth.db.dao;

import com.cn.xm.twoversion.yunluhealth.bean.LocationInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class LocationDAO {

    private DbUtils dbUtils;

    public LocationDAO() {
        try {
            if (dbUtils == null)
                dbUtils = BaseApplication.db;
            dbUtils.configAllowTransaction(true);
            dbUtils.createTableIfNotExist(LocationInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateLocationInfo(LocationInfo locationInfo) {
        try {

            if (locationInfo == null || !dbUtils.tableIsExist(LocationInfo.class)) {
                return;
            }

            // An existing row with the same city code is reused, so update rewrites that row
            // instead of adding a second one for the code.
            LocationInfo info = queryLocationInfoByCityCode(locationInfo.getCityCode());

            if (info != null) {
                info.setCity(locationInfo.getCity());
                info.setCityCode(locationInfo.getCityCode());
                info.setCountry(locationInfo.getCountry());
                info.setCountryCode(locationInfo.getCountryCode());
                info.setDistrict(locationInfo.getDistrict());
                info.setFloor(locationInfo.getFloor());
                info.setLatitude(locationInfo.getLatitude());
                info.setLongitude(locationInfo.getLongitude());
                info.setAddress(locationInfo.getAddress());
                info.setProvince(locationInfo.getProvince());
                info.setRadius(locationInfo.getRadius());
                info.setStreet(locationInfo.getStreet());
                info.setPoiList(locationInfo.getPoiList());
                dbUtils.update(info);
            } else {
                dbUtils.save(locationInfo);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public LocationInfo queryLocationInfoByCityCode(String cityCode) {
        try {
            if (dbUtils.tableIsExist(LocationInfo.class)) {
                // Returns the first row with this city code, or null when none exists or the table
                // is missing.
                return dbUtils.findFirst(Selector.from(LocationInfo.class).where("city_code", "=", cityCode));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public LocationInfo queryLocationInfo() {
        try {
            if (dbUtils.tableIsExist(LocationInfo.class)) {
                // No filter or ordering is applied. With several cities stored, this query does
                // not fix which row comes back.
                return dbUtils.findFirst(Selector.from(LocationInfo.class));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
