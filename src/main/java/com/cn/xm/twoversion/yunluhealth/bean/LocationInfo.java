/*
 * Holds one location fix as a plain bean that xUtils DbUtils maps to the tb_location_info table.
 * Each field's @Column string names its column, and the id key comes from EntityBase. Getters and
 * setters copy values in and out without checks, so callers fill the bean from a fix and read it
 * back after a query.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The device's last location (BaseApplication.locationInfo), stored with xUtils one row per city
 * (city_code): coordinates in degrees, accuracy radius in metres, and the place names found for it.
 */
@Table(name = "tb_location_info")
public class LocationInfo extends EntityBase {
    @Column(column = "city")
    private String city;
    /**
     * The table uses the column string, not the field name. Renaming cityCode keeps city_code, but
     * editing the string changes the schema the bean expects.
     */
    @Column(column = "city_code")
    private String cityCode;
    @Column(column = "country")
    private String country;
    @Column(column = "country_code")
    private String countryCode;
    @Column(column = "district")
    private String district;
    @Column(column = "floor")
    private String floor;
    /**
     * Doubles keep the full precision of the coordinates through a save and load.
     */
    @Column(column = "latitude")
    private double latitude;
    @Column(column = "longitude")
    private double longitude;
    @Column(column = "address")
    private String address;
    @Column(column = "province")
    private String province;
    /**
     * A float column; a double accuracy value must be cast when set, e.g. 35.0 becomes 35.0f.
     */
    @Column(column = "radius")
    private float radius;
    @Column(column = "street")
    private String street;
    /**
     * One text column. A list of places must be flattened into a single string before setPoiList
     * and split again after getPoiList.
     */
    @Column(column = "poi_list")
    private String poiList;

    /**
     * Plain accessors: null or an out-of-range coordinate is stored exactly as given.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPoiList() {
        return poiList;
    }

    public void setPoiList(String poiList) {
        this.poiList = poiList;
    }
}
